/*
 * Abstract Displayable that subclasses bind to an Android ViewGroup and View, and then show or
 * hide.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public abstract class PopupView extends Displayable {

    public abstract void setViewGroup(ViewGroup viewGroup);
    public abstract void setView(View view);
    public abstract void show();
    public abstract void hide();
}
