// Stand-in for DecoView's series item and its builder: colour, range, line width and arc flags.
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {
    public int colour;
    public float min;
    public float max;
    public float initial;
    public float lineWidth;
    public boolean roundCap;
    public boolean flagU;
    public boolean anticlockwise;

    public static class Builder {
        private final SeriesItem item = new SeriesItem();

        public Builder(int colour) {
            item.colour = colour;
        }

        public Builder setRange(float min, float max, float initial) {
            item.min = min;
            item.max = max;
            item.initial = initial;
            return this;
        }

        public Builder v(boolean roundCap) {
            item.roundCap = roundCap;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            item.lineWidth = lineWidth;
            return this;
        }

        public Builder u(boolean flag) {
            item.flagU = flag;
            return this;
        }

        public Builder y(boolean anticlockwise) {
            item.anticlockwise = anticlockwise;
            return this;
        }

        public SeriesItem build() {
            return item;
        }
    }
}
