// Stand-in for DecoView's event and its builder: move one series to a value after a delay.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {
    public float value;
    public int seriesIndex;
    public long durationMs;
    public long delayMs;

    public static class Builder {
        private final DecoEvent event = new DecoEvent();

        public Builder(float value) {
            event.value = value;
        }

        public Builder setIndex(int seriesIndex) {
            event.seriesIndex = seriesIndex;
            return this;
        }

        public Builder setDuration(long durationMs) {
            event.durationMs = durationMs;
            return this;
        }

        public Builder setDelay(long delayMs) {
            event.delayMs = delayMs;
            return this;
        }

        public DecoEvent build() {
            return event;
        }
    }
}
