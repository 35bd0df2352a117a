// Stand-in for the CompactCalendarView event (obfuscated H0.a_2).
package H0;

public class a_2 {
    public int colour;
    public long timeInMillis;
    public Object data;

    public a_2(int colour, long timeInMillis, Object data) {
        this.colour = colour;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }
}
