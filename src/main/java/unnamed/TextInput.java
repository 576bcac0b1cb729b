/*
 * Collects text through a T9Input editor while editing is on. handleKey filters each key through
 * the editor and ends editing near the name length limit; consumeInput runs once per frame to
 * append the editor's latest character, delete one, or commit and leave editing. committedText
 * holds the text given to beginEditing until a commit in consumeInput copies currentText into it.
 */
package unnamed;

public class TextInput {
   public static final String[] caseModes = new String[]{"abc", "Abc", "ABC"};
   private boolean editing;
   private String committedText;
   private String currentText;
   public boolean changed;
   public boolean hashPressed = false;
   public boolean cancelled = false;
   public GameScreen host;
   public T9Input editor;

   public TextInput(GameScreen host) {
      this.host = host;
      this.editor = new T9Input();
   }

   /**
    * The keyResults[0] checks see the previous key, because the new key is stored there only at
    * the end.
    */
   public int handleKey(int key) {
      if (this.editing) {
         key = this.editor.processKey(key);
         // Once the text reaches maxNameLength, editing stops when the editor's timeout has run
         // out or on its next change.
         if (this.currentText.length() >= HighScoreScreen.maxNameLength) {
            if (this.editor.timeout <= 0) {
               this.stopEditing(false);
            } else if (this.editor.changed) {
               this.editor.changed = false;
               this.stopEditing(false);
            }
         }
      } else if (this.host.keyResults[0] == 3 || this.hashPressed) {
         this.beginEditing(this.currentText);
      }

      if (this.host.keyResults[0] == 8 || this.host.keyResults[0] == 27) {
         this.beginEditing(this.currentText);
      }

      this.host.keyResults[0] = key;
      return key;
   }

   /**
    * Returns true whenever editing was active at entry, even if this call ends it.
    */
   public boolean consumeInput() {
      boolean consumed;
      if (this.editing) {
         this.editor.tick(this.host.getFrameDelay());
         // tick() has just moved this frame's character into prevChar.
         char key = this.editor.getPrevChar();
         if (this.host.keyResults[0] != 8 && this.host.keyResults[0] != 27) {
            if (key != '\b' && key != '\u007f' && this.host.keyResults[0] != 3 && !this.hashPressed) {
               // Space and control characters are never appended.
               if (key != ' ' && key > ' ') {
                  // a repeated key press replaces the last character
                  if (this.editor.wasPrevRepeat() && this.currentText.length() > 0) {
                     // Example: with "AB" and a repeated press giving 'C', the text becomes "AC".
                     this.currentText = this.currentText.substring(0, this.currentText.length() - 1);
                  }

                  this.currentText = new StringBuilder(String.valueOf(this.currentText)).append(key).toString();
               }
            } else {
               this.hashPressed = false;
               // Deleting from empty text ends editing and commits the empty text.
               if (this.currentText.length() > 0) {
                  this.currentText = this.currentText.substring(0, this.currentText.length() - 1);
               } else {
                  this.committedText = this.currentText;
                  this.editing = false;
                  this.editor.setEnabled(false);
               }
            }
         } else {
            this.cancelled = false;
            this.committedText = this.currentText;
            this.editing = false;
            this.editor.setEnabled(false);
         }

         consumed = true;
      } else {
         consumed = false;
      }

      return consumed;
   }

   public String getCommittedText() {
      return this.committedText;
   }

   public String getCurrentText() {
      return this.currentText;
   }

   public void beginEditing(String text) {
      this.editing = true;
      this.committedText = text;
      this.currentText = text;
      this.editor.setEnabled(true);
   }

   public boolean isActive() {
      return this.editing;
   }

   /**
    * Unlike the commit paths in consumeInput, this leaves committedText as beginEditing set it,
    * and it flags changed.
    */
   public void stopEditing(boolean editorEnabled) {
      this.editing = false;
      this.editor.setEnabled(editorEnabled);
      this.changed = true;
   }
}
