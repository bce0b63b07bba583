// Stands in for CollapsibleCalendarEvent of the collapsible calendar library
// (com.github.branetec.collapsible.calendar). A small working replacement written from the app's
// calls: an event that knows the calendar date it belongs to.
package com.github.branetec.collapsible.calendar.model;

import org.joda.time.LocalDate;

public abstract class CollapsibleCalendarEvent {

    public CollapsibleCalendarEvent() {
    }

    public abstract LocalDate getCollapsibleEventLocalDate();
}
