package com.cyralin.components.push.core;

public class PushConfig2 {
}
