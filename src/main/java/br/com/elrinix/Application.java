/*
 * Starts the app by running the multidex base setup first, then initializes Fresco with this
 * application.
 */
package br.com.elrinix;

import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;

public class Application extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
