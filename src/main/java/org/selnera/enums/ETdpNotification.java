package org.selnera.enums;

/**
 * Notification constants to be sent to server.
 * 
 */
public enum ETdpNotification {
    // Notification about communication error.
    COMMUNICATION_ERROR(1, "Communication error", false),
    // Error in software of display hardware (i.e. Microcontroller).
    SOFTWARE_FAILURE(2, "Software failure", false),
    // Error in hardware of display hardware in use (i.e. flash RAM).
    HARDWARE_FAILURE(3, "Hardware failure", false),
    // Power is applied to the display.
    COLD_RESTART(4, "Cold restart", true),
    // Restart initiated by command or protection circuit intervening
    WARM_RESTART(5, "Warm restart", true),
    // No command received for time greater than communication
    // timeout signal (see command "Set communication timeout").
    COMMUNICATION_TIMEOUT(6, "Communication timeout", true),
    // Error which does not affect the display visualization and an
    // exchange of the display is not required urgently (i.e. one lamp
    // defective).
    NON_CRITICAL_DISPLAY_DEFECT(7, "Non critical display defect", false),
    // Error which affects display visualization and/or results in an
    // exchange of the display is urgently necessary (i.e. wrong
    // visualization of current images, more than 5 defective pixels,
    // defective plasma module, complete failure of the display).
    CRITICAL_DISPLAY_DEFECT(8, "Critical display defect", false),
    // Intrusion into the display. Of course it depends on the
    // protection devices of the display hardware whether this
    // notification is sent.
    INTRUSION(9, "Intrusion", true),
    // Some defect in the external lighting device occurred (i.e. one
    // lamp failed).
    EXTERNAL_LIGHTING_DEFECT(10, "External lighting defect", false),
    // Heating doesn't work anymore.
    HEATING_DEFECT(11, "Heating defect", false),
    // Cooling doesn't work anymore.
    COOLING_DEFECT(12, "Cooling defect", false),
    // The ambient temperature has fallen below an acceptable level. In
    // this case, the PDC-engine should not send any 'CommandPackages' to the display
    // but set it down in a cold state (power off), until a
    // "Temperature high"-notification is received.
    TEMPERATURE_LOW(13, "Temperature low", false),
    // The ambient temperature has risen above an acceptable level. In
    // this case, no 'CommandPackages' (beside getStatus, ...) should be
    // sent to the display, until a "temperature low"-notification is
    // received.
    TEMPERATURE_HIGH(14, "Temperature high", false),
    // The light sensor is defective
    LUMINANCE_SENSOR_DEFECT(15, "Luminance sensor defect", false);

    private final int value;
    private final String message;
    private final boolean needsConfirm;

    private ETdpNotification(int value, String message, boolean needsConfirm) {
        this.value = value;
        this.message = message;
        this.needsConfirm = needsConfirm;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNeedsConfirm() {
        return needsConfirm;
    }

    public static ETdpNotification convertValue(int value) {

        for (ETdpNotification not : values()) {
            if (not.getValue() == value) {
                return not;
            }
        }

        return null;
    }

}
