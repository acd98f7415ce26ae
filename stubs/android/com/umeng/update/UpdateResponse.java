/*
 * Stand-in for Umeng update (com.umeng.update): an update check's answer.
 */
package com.umeng.update;

public class UpdateResponse {
}
