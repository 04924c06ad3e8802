// Part of the Drive replacement (see Drive): the app folder itself.
package com.google.android.gms.drive;

public class DriveFolder {
}
