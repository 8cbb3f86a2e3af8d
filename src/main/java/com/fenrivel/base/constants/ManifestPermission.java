/*
 * Names three permission kinds as plain enum constants with no data.
 */
package com.fenrivel.base.constants;

public enum ManifestPermission {
    STORAGE, VOICE, CAMERA;
}
