/*
 * An empty activity that adds nothing to what AppCompatActivity does.
 */
package com.veltario.englishvocabulary;

import androidx.appcompat.app.AppCompatActivity;

public class MoreAppsActivity extends AppCompatActivity {
}
