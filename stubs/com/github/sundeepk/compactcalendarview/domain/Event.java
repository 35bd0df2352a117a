// Stand-in for the CompactCalendarView event.
package com.github.sundeepk.compactcalendarview.domain;

public class Event {
    /**
     * These are public fields here, whereas the library's Event exposes getters instead.
     */
    public int colour;
    public long timeInMillis;
    public Object data;

    public Event(int colour, long timeInMillis, Object data) {
        this.colour = colour;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }
}
