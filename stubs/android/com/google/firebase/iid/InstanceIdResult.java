// Stand-in for Firebase's InstanceIdResult: the served Firebase versions need AndroidX; this one carries the token made on the device.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
