package com.cyralin.components.push.business.dispatch;

public class PushDispatcher {
}
