package com.qihoo360.replugin;

import android.app.Application;

/**
 * Stand-in for the RePlugin plug-in framework's host Application, which is not served here.
 * It hosts no plug-ins: it is a plain Application, so the app's own onCreate runs as it would.
 */
public class RePluginApplication extends Application {
}
