package lib.base.core.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; subclasses override the request outcome hooks.
 */
public class BaseFragment extends Fragment {

    public void onRequestSucceeded(int requestCode, Object response, String message) {
    }

    public void onRequestFailed(int requestCode, String message) {
    }
}
