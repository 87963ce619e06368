// Stands in for appcompat-v7's android.support.v7.app.AppCompatActivity (appcompat is served by no registry):
// the app only needs an activity class, so this is support-v4's FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * The empty body has none of appcompat-v7's own methods, such as getSupportActionBar.
 */
public class AppCompatActivity extends FragmentActivity {
}
