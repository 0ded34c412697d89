/*
 * Declares an empty class in the broadcast package with no members.
 */
package com.zallemex.broadcast;

public class USBbroadcast {
}
