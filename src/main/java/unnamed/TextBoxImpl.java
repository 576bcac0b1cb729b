/*
 * Backs a text input box with an Android text view that is shown in a separate LcduiActivity. The
 * constructor checks the limits and registers the box. show starts the activity for a result under
 * a fresh request code kept in DisplayRegistry, and hide finishes that activity and drops the
 * entry. The size, text and shown getters post an updater task to the text view and block until it
 * finishes, then return the field, and they fall back to the cached values while no view is
 * attached. The TextWatcher callbacks keep the text within maxSize by putting back the text that
 * an over-long edit replaced.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TextKeyListener;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.javaground.android.microedition.lcdui.JGTextView;
import com.javaground.android.microedition.lcdui.JGViewGroup;
import com.javaground.android.microedition.lcdui.LcduiActivity;

public class TextBoxImpl
    extends PopupView
    implements TextWatcher {

    volatile boolean done;

    public TextBoxImpl( String title, String text, int maxSize, int flags ) {
        // A null text is accepted, but maxSize must be positive and any given text must fit within
        // it, e.g. a maxSize of 5 rejects "abcdef".
        if ( maxSize <= 0 || ( text != null && text.length() > maxSize ) ) {
            throw new IllegalArgumentException( "Illegal maxSize and/or text length" );
        }
        this.text = text;
        this.title = title;
        this.maxSize = maxSize;
        this.flags = flags;
        this.buffer = new StringBuilder();

        Log.d( "TextBox", title + ": " + text );
        ActivityHolder.register( this );
    }

    private KeyListener            keyListener;
    private TransformationMethod   transformationMethod;
    private JGViewGroup            viewGroup;
    private int                    activityRequestCode;
    boolean shown;
    String         text;
    int            width;
    int            height;
    JGTextView     textView;
    volatile private int maxSize;
    private int                    flags;
    private StringBuilder          buffer;
    /**
     * Together with replacingText, carries the replaced text of a single edit from
     * beforeTextChanged to afterTextChanged.
     */
    private CharSequence           pendingText;
    private boolean                replacingText;

    /*
     * Posts the task to the view's thread and blocks until it has been run.
     */
    private void runOnViewAndWait( UiTask task, View view ) {
        // Reset before posting, so a completion left over from an earlier call cannot end this
        // wait early.
        done = false;
        CompletionRunnable completionRunnable = new CompletionRunnable( this, task );
        view.post( completionRunnable );

        // Waits on the runnable's own monitor and loops until done is set. Interrupts are
        // swallowed, so the caller keeps blocking rather than returning without a result, and
        // synchronized callers hold this box's lock for the whole wait.
        synchronized( completionRunnable ) {
            while ( !done ) {
                try {
                    completionRunnable.wait();
                } catch( InterruptedException e ) {
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public void afterTextChanged( Editable s ) {
        Log.d( "TextBox", "afterTextChanged called" );
        if ( replacingText ) {
            // Cleared before replace, because replace fires the watcher callbacks again and the
            // nested afterTextChanged must not repeat the restore.
            replacingText = false;
            // The span was set inclusive at both ends, so after the edit it covers the newly
            // inserted text, which is swapped back for the text it replaced.
            int start = s.getSpanStart( this );
            int end = s.getSpanEnd( this );
            s.replace( start, end, pendingText );
            pendingText = null;
        }
        Log.d( "TextBox", "afterTextChanged done" );
    }

    /*
     * When an edit would make the text longer than the maximum size, the text about to be replaced is kept
     * and marked with a span, so that afterTextChanged() can put it back.
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void beforeTextChanged( CharSequence sequence, int StartIndex, int RemovedChars, int InsertedChars ) {
        Log.d( "TextBox", "beforeTextChanged called" );

        // Gives the length after the edit, e.g. 4 chars with 1 removed and 3 inserted gives 6,
        // which exceeds a maxSize of 5 and triggers the restore. The sequence must be Spannable
        // for the cast below.
        if ( sequence.length() - RemovedChars + InsertedChars > maxSize ) {
            replacingText = true;
            pendingText =
                    sequence.subSequence( StartIndex, StartIndex + RemovedChars );
            ( (Spannable)sequence ).setSpan(
                    this,
                    StartIndex,
                    StartIndex + RemovedChars,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        }
        Log.d( "TextBox", "beforeTextChanged done" );
    }

    public void configureInput() {
        // ConstraintMask: 0xFFFF
        // ConstraintValues:
        // ANY 0
        // NUMERIC 2
        // PHONENUMBER 3
        // URL 4
        // DECIMAL 5
        // PASSWORD (1 << 16)
        // UNEDITABLE (1 << 17)
        // SENSITIVE (1 << 18)
        // NON_PREDICTIVE (1 << 19)
        // INITIAL_CAPS_WORD (1 << 20)
        // INITIAL_CAPS_SENTENCE (1 << 21)
        final int ConstraintMask = 0xFFFF;
        final int AnyValue = 0;
        final int NumericValue = 2;
        final int PhoneNumber = 3;
        final int UrlValue = 4;
        final int DecimalValue = 5;
        final int PasswordFlag = 0x10000;
        final int UneditableFlag = 1 << 17;
        final int SensitiveFlag = 1 << 18;
        final int NonPredictiveFlag = 1 << 19;
        final int InitialCapsWordFlag = 1 << 20;
        final int InitialCapsSentenceFlag = 1 << 21;

        TextKeyListener.Capitalize capitalization = TextKeyListener.Capitalize.NONE;
        keyListener = null;
        transformationMethod = null;
        // The password transformation is set even for an uneditable box, because it comes before
        // the early return.
        if ( ( flags & PasswordFlag ) == PasswordFlag ) {
            transformationMethod = new PasswordTransformationMethod();
        }
        boolean editable = ( flags & UneditableFlag ) == UneditableFlag ? false : true;
        int sensitive = flags & SensitiveFlag;
        boolean autoText = ( flags & NonPredictiveFlag ) == NonPredictiveFlag ? false : true;
        boolean initialCapsWord = ( flags & InitialCapsWordFlag ) == InitialCapsWordFlag;
        boolean initialCapsSentence = ( flags & InitialCapsSentenceFlag ) == InitialCapsSentenceFlag;

        if ( initialCapsSentence ) {
            capitalization = TextKeyListener.Capitalize.SENTENCES;
        }
        // When both caps flags are set, word capitalization wins because it is assigned last.
        if ( initialCapsWord ) {
            capitalization = TextKeyListener.Capitalize.WORDS;
        }

        // An uneditable box returns here with keyListener left null.
        if ( !editable ) {
            return;
        }
        // The low 16 bits pick one constraint and the higher bits are independent flags, e.g.
        // flags 0x10002 give a masked field that takes digits with a sign but no decimal point.
        int constraints = ( flags & ConstraintMask );
        switch( constraints ) {
            // Constraint 1 and URL get plain text input with no capitalization and no auto-text,
            // ignoring the caps and non-predictive flags.
            case 1:
            case UrlValue:
                keyListener = new TextKeyListener( TextKeyListener.Capitalize.NONE, false );
                break;
            case NumericValue:
                keyListener = new DigitsKeyListener( true, false );
                break;
            case PhoneNumber:
                keyListener = new DialerKeyListener();
                break;
            case DecimalValue:
                keyListener = new DigitsKeyListener( true, true );
                break;
            // ANY and any unrecognized constraint use the capitalization and auto-text chosen from
            // the flags.
            case AnyValue:
            default:
                keyListener = new TextKeyListener( capitalization, autoText );
        }
    }

    @Override
    public synchronized int getHeight() {
        // Without an attached view, the cached height is returned, which is 0 if it was never
        // assigned.
        if ( textView != null ) {
            HeightUpdater hu = new HeightUpdater( this );
            runOnViewAndWait( hu, textView );
        }
        return height;
    }

    public KeyListener getKeyListener() {
        return keyListener;
    }

    public synchronized String getString() {
        Log.d( "TextBox", "getString" );
        if ( textView != null ) {
            StringQuery stringQuery = new StringQuery( this );
            runOnViewAndWait( stringQuery, textView );
        }
        Log.d( "TextBox", "getString done" );
        // Without a view this is still the text given to the constructor, which may be null.
        return text;
    }

    public TransformationMethod getTransformationMethod() {
        return transformationMethod;
    }

    @Override
    public synchronized int getWidth() {
        if ( textView != null ) {
            WidthUpdater wu = new WidthUpdater( this );
            runOnViewAndWait( wu, textView );
        }
        return width;
    }

    @Override
    public synchronized void hide() {
        Log.d( "TextBox", "hide" );
        Log.d( "TextBox", "activityRequestCode: " + activityRequestCode );
        Activity activity = ActivityHolder.getActivity();
        // Finishes the activity started by the latest show. Before any show, the request code is
        // still 0.
        activity.finishActivity( activityRequestCode );
        DisplayRegistry.remove( activityRequestCode );
    }

    @Override
    public synchronized boolean isShown() {

        if ( textView != null ) {
            ShownUpdater shownUpdater = new ShownUpdater( this );
            runOnViewAndWait( shownUpdater, textView );
        }
        return shown;
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void onTextChanged( CharSequence sequence, int start, int before, int count ) {
    }

    /**
     * (non-Javadoc)
     * @see PopupView#setView(View)
     */
    @Override
    public synchronized void setView( View view ) {
        // Only a JGTextView is accepted, because the getters post their tasks to this view. Any
        // other view, null included, throws.
        if ( !( view instanceof JGTextView ) ) {
            throw new RuntimeException( "Expected an instance of TextView, received "
                    + view );
        }
        this.textView = (JGTextView)view;

    }

    /*
     * (non-Javadoc)
     * @see PopupView#setViewGroup(android.view.ViewGroup)
     */
    @Override
    public synchronized void setViewGroup( ViewGroup group ) {
        if ( !( group instanceof JGViewGroup ) ) {
            throw new RuntimeException( "Expected an instance of JGViewGroup, received "
                    + group );
        }
        this.viewGroup = (JGViewGroup)group;
    }

    /*
     * (non-Javadoc)
     * @see PopupView#show()
     */
    @Override
    public synchronized void show() {
        Log.d( "TextBox", "show" );
        Activity activity = ActivityHolder.getActivity();
        Intent intent = new Intent();
        intent.setClass( activity, LcduiActivity.class );

        // Each show takes a new id from the counter, registers this box under it and passes it in
        // the intent under the registry's key. hide later finishes and unregisters by that same
        // code.
        activityRequestCode = SequenceCounter.getInstance().nextId();
        DisplayRegistry.put( activityRequestCode, this );
        intent.putExtra( DisplayRegistry.keyActivityRequestCode, activityRequestCode );
        Log.d( "TextBox", "activityRequestCode: " + activityRequestCode );
        activity.startActivityForResult( intent, activityRequestCode );
    }
}
