package com.cyralin.components.push.config;

public class PushConfig {
}
