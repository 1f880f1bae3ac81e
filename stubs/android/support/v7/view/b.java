// Stand-in for the obfuscated name of the support library's ActionMode; no caller here starts one.
package android.support.v7.view;

public abstract class b {
}
