package com.fendazo.base.event;

/**
 * 登出事件
 */

public class LogoutEvent {
}
