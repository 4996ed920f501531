/*
 * Empty class with no state or behaviour, usable as a shared event base type.
 */
package com.taldario.common.event;

public class BaseEvent {

}
