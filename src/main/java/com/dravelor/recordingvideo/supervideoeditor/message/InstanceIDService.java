/*
 * Subclasses the Firebase instance-ID service without overriding anything, so only inherited
 * behavior runs.
 */
package com.dravelor.recordingvideo.supervideoeditor.message;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIDService extends FirebaseInstanceIdService {
}
