// Stand-in for the obfuscated base activity that no served package holds: a plain Activity.
package a.b.e.a;

import android.app.Activity;

public class h extends Activity {
}
