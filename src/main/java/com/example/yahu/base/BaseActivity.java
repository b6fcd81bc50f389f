package com.example.yahu.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the app's screens. It adds nothing to AppCompatActivity and overrides no
 * lifecycle method, so subclasses may override onResume, onDestroy and the others with the access
 * they choose.
 */
public class BaseActivity extends AppCompatActivity {
}
