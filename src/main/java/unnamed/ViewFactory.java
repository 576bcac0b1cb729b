/*
 * Builds the Android view for a popup; only TextBoxImpl popups get a text view, and any other kind
 * yields null.
 */
package unnamed;

import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.javaground.android.microedition.lcdui.JGTextView;

public class ViewFactory {
   public static View createView(PopupView popup) {
      View view = null;
      if (popup instanceof TextBoxImpl) {
         TextBoxImpl textBox = (TextBoxImpl)popup;
         view = createTextView(textBox);
      }

      return view;
   }

   public static TextView createTextView(TextBoxImpl textBox) {
      TextView view = new JGTextView(ActivityHolder.getActivity(), textBox);
      textBox.configureInput();
      view.setKeyListener(textBox.getKeyListener());
      TransformationMethod transformationMethod = textBox.getTransformationMethod();
      // Without a transformation the TextView keeps its own default.
      if (transformationMethod != null) {
         view.setTransformationMethod(transformationMethod);
      }

      // The text is set before the box is added as a change listener, so this initial text does
      // not reach it as an edit.
      view.setText(textBox.getString());
      view.addTextChangedListener(textBox);
      return view;
   }
}
