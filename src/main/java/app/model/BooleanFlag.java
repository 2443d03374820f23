/*
 * Holds one public boolean flag, set in the constructor and read through a getter.
 */
package app.model;

public class BooleanFlag{
    public boolean enabled;

    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
