/*
 * Declares a single no-argument callback that is invoked when an action happens.
 */
package com.velletia.aniidr.install;

public interface ActionCallback {
    void onAction();
}
