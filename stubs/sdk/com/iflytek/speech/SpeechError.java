/*
 * Stand-in for the iFlytek speech SDK's SpeechError, the error a recognition ends with (null when
 * it ended normally). The stand-in dialog never fails, so it never makes one.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {
}
