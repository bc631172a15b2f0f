/*
 * A Logback appender that mirrors log events into a Swing text area. Events below the level
 * threshold are dropped, and so are all events while no text area is set. Each remaining event is
 * formatted and appended in a task posted to the Swing event thread. Before appending,
 * shallScrollDown inspects the enclosing scroll pane's vertical bar. It decides whether to move
 * the caret to the end, so the view follows new lines only while the user is at or near the
 * bottom.
 */
package pl.com.dorlalor.secapp.gui;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JTextAreaAppender extends AppenderBase<ILoggingEvent> {

    private static final Logger log = LoggerFactory.getLogger(JTextAreaAppender.class);

    private JTextArea textArea;

    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private enum ScrollbarVisibilityStatus {BEFORE_FIRST_ROTATION, AFTER_FIRST_ROTATION, DONE}

    private ScrollbarVisibilityStatus scrollbarVisibilityStatus = ScrollbarVisibilityStatus.BEFORE_FIRST_ROTATION;

    Level level;


    protected JTextAreaAppender() {
    }

    /**
     * Also resets the threshold to INFO, so setLevel must be called after setTextArea to take
     * effect.
     */
    public void setTextArea(JTextArea textArea) {
        this.textArea = textArea;
        level = Level.INFO;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    protected void append(ILoggingEvent loggingEvent) {
        // The textArea null check also keeps the null level from being used, since level is only
        // set by setTextArea or setLevel.
        if (textArea != null && loggingEvent.getLevel().isGreaterOrEqual(level)) {
            // The text area is written on the event thread, whatever thread logs.
            SwingUtilities.invokeLater(() -> {
                // Decided before appending, because the new line changes the scroll bar's maximum.
                boolean shouldScrollDownFlag = shallScrollDown();
                Date date = new Date(loggingEvent.getTimeStamp());
                textArea.append(simpleDateFormat.format(date) + " " + loggingEvent.getLevel().toString() + " " + loggingEvent.getFormattedMessage());
                textArea.append("\r\n");
                if (shouldScrollDownFlag) {
                    scrollDown();
                }
            });
        }
    }

    private void scrollDown() {
        textArea.setCaretPosition(textArea.getText().length());
    }

    /**
     * Forces a scroll the first time the bar's value becomes positive. The second positive value
     * moves the status to DONE, after which only the position threshold in shallScrollDown
     * applies.
     */
    private boolean checkAndChangeStatus(int currentValue) {
        if (scrollbarVisibilityStatus != ScrollbarVisibilityStatus.DONE) {
            if (currentValue > 0 && scrollbarVisibilityStatus == ScrollbarVisibilityStatus.BEFORE_FIRST_ROTATION) {
                scrollbarVisibilityStatus = ScrollbarVisibilityStatus.AFTER_FIRST_ROTATION;
                return true;
            } else if (currentValue > 0 && scrollbarVisibilityStatus == ScrollbarVisibilityStatus.AFTER_FIRST_ROTATION) {
                scrollbarVisibilityStatus = ScrollbarVisibilityStatus.DONE;
            }
        }
        return false;
    }

    private boolean shallScrollDown() {
        // Assumes the text area sits in a JScrollPane's viewport; any other parent chain throws
        // ClassCastException here.
        JScrollBar verticalScrollBar = ((JScrollPane) textArea.getParent().getParent()).getVerticalScrollBar();
        // Extent 10 with maximum 100 is the default JScrollBar model before layout.
        if (verticalScrollBar.getVisibleAmount() == 10 && verticalScrollBar.getMaximum() == 100 ||
                verticalScrollBar.getVisibleAmount() == verticalScrollBar.getMaximum()) {
            // scrollbar still has its default model or the whole content is visible
            return true;
        }
        if (checkAndChangeStatus(verticalScrollBar.getValue())) {
            return true;
        }
        // Scrolls only when within the last tenth of the range. For example, maximum 1000 and
        // extent 200 give a range of 800: value 750 gives 0.94 and scrolls, while value 700 gives
        // 0.875 and does not.
        float threshold = 0.9f;
        int maxValue = verticalScrollBar.getMaximum() - verticalScrollBar.getVisibleAmount();
        int currentValue = verticalScrollBar.getValue();
        float fraction = (float) (currentValue) / maxValue;
        return fraction > threshold;
    }

    public void close() {
    }

    public boolean requiresLayout() {
        return false;
    }
}
