/*
 * Android activity hosting the Flutter app, relying entirely on FlutterActivity's inherited
 * behavior.
 */
package com.example.als_app

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
}
