/*
 * Boots the app under Robolectric, with AppTestSupport having already pointed it at the test
 * backend. It sets up LoginWithCodeActivity and prints the activity's visible view tree to
 * standard output. The output is a header naming the activity and the backend host, then one
 * indented line for each shown text view or each leaf view that has an id.
 */
package backend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralix.android.loginregister.activity.LoginWithCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host (Robolectric) makes the app and opens its launcher screen against the
 * stand-in backend, then prints what the screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() {
        // setup() runs create, start and resume, so the printed tree is the screen as it is first
        // shown.
        Activity activity = Robolectric.buildActivity(LoginWithCodeActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " (backend " + backend.host() + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, so a blank input field prints as [its
            // hint].
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (!id.isEmpty() && !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
