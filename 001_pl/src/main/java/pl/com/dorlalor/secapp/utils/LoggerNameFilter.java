/*
 * Logback filter that accepts or denies an event depending on whether its logger name contains a
 * fixed fragment; mustContainFragment chooses which side is accepted.
 */
package pl.com.dorlalor.secapp.utils;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class LoggerNameFilter extends Filter<ILoggingEvent> {

    private String loggerNameFragment = null;
    private boolean mustContainFragment =false;

    public LoggerNameFilter(String loggerNameFragment, boolean mustContainFragment) throws LoggerException{
        // Rejected up front because decide calls contains on the fragment for every event.
        if (loggerNameFragment == null) {
            throw new LoggerException("To create this filter the loggerNameFragment parameter must not be null.");
        }
        this.loggerNameFragment = loggerNameFragment;
        this.mustContainFragment = mustContainFragment;
    }

    @Override
    public FilterReply decide(ILoggingEvent event) {
        // The match is a case-sensitive substring test, and an empty fragment matches every name.
        // Example: with fragment "ws" and mustContainFragment true, "a.ws.B" is accepted and "a.B"
        // is denied; with false, the two results swap.
        if( event.getLoggerName().contains( this.loggerNameFragment ) ) {
            return this.mustContainFragment ? FilterReply.ACCEPT : FilterReply.DENY;
        }
        return this.mustContainFragment ? FilterReply.DENY : FilterReply.ACCEPT;
    }
}
