/*
 * Base for displayable screens: getTitle returns the stored title, the size, command and shown
 * accessors return fixed values (-1, null, 0, false), and sizeChanged and setCommandListener do
 * nothing until a subclass overrides them.
 */
package unnamed;

public abstract class Displayable {

        protected void sizeChanged( int width,int height ) {
        }

        String title;

        public int getHeight() {
            return -1;
        }

        public String getTitle() {
            return title;

        }

        public int getWidth() {
            return -1;
        }

        public synchronized Option[] getCommands() {
            return null;
        }

        public boolean isShown() {
            return false;
        }

        public synchronized int getCommandCount() {
            return 0;
        }

        public void setCommandListener( Option c ) {
            synchronized( this ) {
                return;
            }
        }

        Displayable() {
        }
    }
