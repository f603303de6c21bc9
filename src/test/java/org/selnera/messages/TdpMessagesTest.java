/*
 * Round-trips each message kind: a data object goes through TdpCommandFactory, roundTrip frames it
 * with createMessageData and reads it back with parseData, and the matching command or response
 * parser rebuilds the data, which is compared with the original, mostly through toString. Values
 * sit at boundaries such as numbers above one byte, shorts with the top bit set and a negative
 * temperature. The later tests feed parsers mismatched or malformed messages and expect a
 * TdpProtocolException, or expect an IllegalArgumentException when the factory gets non-ASCII
 * text.
 */
package org.selnera.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.selnera.protocol.TdpFrame.roundTrip;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.selnera.data.IImageOperation;
import org.selnera.data.TdpBrightnessTable;
import org.selnera.data.TdpClearRectangle;
import org.selnera.data.TdpCommunicationError;
import org.selnera.data.TdpCopyImage;
import org.selnera.data.TdpDiagnostics;
import org.selnera.data.TdpDisplayProperties;
import org.selnera.data.TdpExternalLighting;
import org.selnera.data.TdpInitializeWorkingMemory;
import org.selnera.data.TdpLoadImage;
import org.selnera.data.TdpManipulateMemorySlot;
import org.selnera.data.TdpNotification;
import org.selnera.data.TdpSetText;
import org.selnera.data.TdpShowImage;
import org.selnera.data.TdpStartSlideShow;
import org.selnera.data.TdpStatus;
import org.selnera.data.TdpStoreImage;
import org.selnera.data.TdpTimeoutSettings;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpCommunicationError;
import org.selnera.enums.ETdpDisplayType;
import org.selnera.enums.ETdpImageType;
import org.selnera.enums.ETdpLightingState;
import org.selnera.enums.ETdpMessageType;
import org.selnera.enums.ETdpNotification;
import org.selnera.enums.ETdpSlideShowMode;
import org.selnera.enums.ETdpTextAlignment;
import org.selnera.enums.ETdpTimeoutMode;
import org.selnera.exception.TdpProtocolException;

/**
 * Each message kind goes through the factory, the TdpProtocol frame and its parser; what comes back is compared with
 * what went in (the data classes show every field in toString).
 */
public class TdpMessagesTest {

    /**
     * Responses carry this single display address, while commands take it as the one-element list
     * below.
     */
    private static final int ADDRESS = 7;
    private static final List<Integer> DISPLAY = Arrays.asList(ADDRESS);

    @Test
    public void displayProperties() throws Exception {
        // Three variants: a matrix with every optional field set, a text display with only the
        // base fields, and a matrix with a fixed colour palette instead of RGB colours.
        final TdpDisplayProperties matrix = properties(ETdpDisplayType.MATRIX);
        matrix.setExternalLighting(true);
        matrix.setDisplayHeightInPixels(300);
        matrix.setDisplayWidthInPixels(64);
        matrix.setNrFixedImages(3);
        matrix.setNrWritableImages(200);
        matrix.setSlideShow(true);
        matrix.setNrSlideShowImages(8);
        matrix.setRgbColors(ByteBuffer.wrap(new byte[] {(byte) 0xFF, 0x10, 0x00}));
        matrix.setPngSupported(true);
        final TdpDisplayProperties text = properties(ETdpDisplayType.TEXT);
        final TdpDisplayProperties palette = properties(ETdpDisplayType.MATRIX);
        palette.setFixedColorPalette(ByteBuffer.wrap(new byte[] {1, 2, 3, 4, 5, 6})); // two 3-byte entries

        // Each variant is sent and parsed on its own, so a field missing from one layout cannot
        // hide behind another.
        for (final TdpDisplayProperties sent : Arrays.asList(matrix, text, palette)) {
            final TdpMessage response = TdpCommandFactory.createDisplayPropertiesResponse(ADDRESS, 1, sent);
            assertEquals(sent.toString(), DisplayPropertiesResponse.parse(roundTrip(response)).toString());
        }
    }

    @Test
    public void status() throws Exception {
        final TdpStatus sent = new TdpStatus();
        // Slot 300 does not fit in one byte, and 0xBEEF is negative as a short, so key width and
        // sign both get exercised.
        sent.getShownImages().put(1, (short) 0x1234);
        sent.getShownImages().put(300, (short) 0xBEEF);
        sent.setBrightnessInPercentage(80);
        sent.setIntensityExternalLighting(50);
        sent.setMeasuredLightIntensity(Arrays.asList(10, 100));
        sent.setGpsPosition("52.09N 5.12E");
        // A negative temperature checks that the sign survives the round trip.
        sent.setTemperature(-5);
        sent.setHeating(1);
        sent.setCooling(0);

        final TdpMessage response = TdpCommandFactory.createStatusResponse(ADDRESS, 1, sent);
        assertEquals(sent.toString(), StatusResponse.parse(roundTrip(response)).toString());
    }

    @Test
    public void communicationTimeout() throws Exception {
        final TdpTimeoutSettings sent = new TdpTimeoutSettings();
        sent.setTimeoutMode(ETdpTimeoutMode.SHOW_IMAGE);
        // 300 seconds is more than a single byte can hold.
        sent.setTimeoutInSec(300);
        sent.setImageSlot(4);

        final TdpMessage command = TdpCommandFactory.createSetCommunicationTimeoutCommand(DISPLAY, sent);
        assertEquals(sent.toString(), SetTimeoutCommand.parse(roundTrip(command)).toString());
    }

    @Test
    public void brightness() throws Exception {
        final TdpBrightnessTable sent = new TdpBrightnessTable();
        // Eleven entries, one per 10% step from 0% to 100%; the lists are compared directly rather
        // than through toString.
        sent.setBrightnessTable(Arrays.asList(5, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100));

        final TdpMessage command = TdpCommandFactory.createSetBrightnessTableCommand(DISPLAY, sent);
        assertEquals(sent.getBrightnessTable(), SetBrightnessCommand.parse(roundTrip(command)).getBrightnessTable());
    }

    @Test
    public void externalLighting() throws Exception {
        final TdpExternalLighting sent = new TdpExternalLighting();
        sent.setState(ETdpLightingState.ON);

        final TdpMessage command = TdpCommandFactory.createSetExternalLightingCommand(DISPLAY, sent);
        assertEquals(ETdpLightingState.ON, SetExternalLightingCommand.parse(roundTrip(command)).getState());
    }

    @Test
    public void diagnostics() throws Exception {
        final TdpDiagnostics sent = new TdpDiagnostics();
        sent.setMessage("Lamp 3 defect");

        final TdpMessage response = TdpCommandFactory.createDiagnosticsResponse(ADDRESS, 1, sent);
        assertEquals("Lamp 3 defect", DiagnosticsResponse.parse(roundTrip(response)).getMessage());
    }

    @Test
    public void manipulateMemorySlot() throws Exception {
        // One operation of each kind, in a fixed order; the parsed list must keep that order,
        // since index 2 is later cast to the load operation.
        final TdpInitializeWorkingMemory initialize = new TdpInitializeWorkingMemory();
        initialize.setWidth(300);
        initialize.setHeight(64);
        final TdpClearRectangle clear = new TdpClearRectangle();
        clear.setLeft(1);
        clear.setTop(2);
        clear.setWidth(3);
        clear.setHeight(4);
        final TdpLoadImage load = new TdpLoadImage();
        load.setLeft(10);
        load.setTop(20);
        load.setImageType(ETdpImageType.PNG);
        // A 200-byte image with only its last byte non-zero, so a copy cut short or filled with
        // zeros differs from the original in that byte.
        load.setImage(new byte[200]);
        load.getImage()[199] = 0x55;
        final TdpCopyImage copy = new TdpCopyImage();
        copy.setLeft(5);
        copy.setTop(6);
        // Slot 129 is above 127, the largest value of a signed byte.
        copy.setMemorySlot(129);
        final TdpManipulateMemorySlot sent = new TdpManipulateMemorySlot();
        sent.setOperations(Arrays.<IImageOperation>asList(initialize, clear, load, copy, new TdpStoreImage(12)));

        final TdpMessage command = TdpCommandFactory.createManipulateMemorySlotCommand(DISPLAY, sent);
        final TdpManipulateMemorySlot parsed = ManipulateMemorySlotCommand.parse(roundTrip(command));
        assertEquals(sent.toString(), parsed.toString());
        // The image bytes are compared again on their own, in addition to the toString comparison.
        assertArrayEquals(load.getImage(), ((TdpLoadImage) parsed.getOperations().get(2)).getImage());

        final TdpMessage response = TdpCommandFactory.createManipulateMemorySlotResponse(ADDRESS, 1, (short) 0xA5A5);
        // The response parser returns the bare short, so it is compared with the same cast
        // constant.
        assertEquals((short) 0xA5A5, ManipulateMemorySlotResponse.parse(roundTrip(response)));
    }

    @Test
    public void calculateCrcImages() throws Exception {
        // 200 exceeds one byte, and 16384 is 2^14, one past the largest value 14 bits can hold.
        final TdpMessage command = TdpCommandFactory.createCalculateCrcImagesCommand(DISPLAY, Arrays.asList(1, 200, 16384));
        assertEquals(Arrays.asList(1, 200, 16384), CalculateCrcImagesCommand.parse(roundTrip(command)));

        // 0xFFFF is -1 as a short, the value with every bit set.
        final List<Short> crcs = Arrays.asList((short) 0x1234, (short) 0xFFFF);
        final TdpMessage response = TdpCommandFactory.createCalculateCrcImagesResponse(ADDRESS, 1, crcs);
        assertEquals(crcs, CalculateCrcImagesResponse.parse(roundTrip(response)));
    }

    @Test
    public void showImage() throws Exception {
        final TdpShowImage sent = new TdpShowImage();
        // Slot 130 is above 127, so it only survives if the slot is handled as an unsigned value.
        sent.setImageSlot(130);

        final TdpMessage command = TdpCommandFactory.createShowImageCommand(DISPLAY, sent);
        assertEquals(130, ShowImageCommand.parse(roundTrip(command)).getImageSlot());

        // 0x8001 has the top bit set and is negative as a short.
        final TdpMessage response = TdpCommandFactory.createShowImageResponse(ADDRESS, 1, (short) 0x8001);
        assertEquals((short) 0x8001, ShowImageResponse.parse(roundTrip(response)));
    }

    @Test
    public void slideShow() throws Exception {
        final TdpStartSlideShow sent = new TdpStartSlideShow();
        sent.setMode(ETdpSlideShowMode.REPEAT);
        // A LinkedHashMap keeps the insertion order 5 then 2, so the toString of sent and parsed
        // settings match only if that order survives rather than being sorted.
        sent.setImageSlotsSetting(new LinkedHashMap<Integer, Integer>());
        sent.getImageSlotsSetting().put(5, 10);
        sent.getImageSlotsSetting().put(2, 300);

        final TdpMessage command = TdpCommandFactory.createStartSlideShowCommand(DISPLAY, sent);
        assertEquals(sent.toString(), StartSlideShowCommand.parse(roundTrip(command)).toString());

        final List<Short> crcs = Arrays.asList((short) 0x0102, (short) 0xF0F0);
        final TdpMessage response = TdpCommandFactory.createStartSlideShowResponse(ADDRESS, 1, crcs);
        assertEquals(crcs, StartSlideShowResponse.parse(roundTrip(response)));
    }

    @Test
    public void setText() throws Exception {
        // Both sides are built with the same helper, so the alignments match line for line.
        final TdpMessage command = TdpCommandFactory.createSetTextCommand(DISPLAY, text("Road closed", "Use A12"));
        assertEquals(text("Road closed", "Use A12").toString(), SetTextCommand.parse(roundTrip(command)).toString());
    }

    @Test
    public void notificationsWithCommunicationError() throws Exception {
        // A communication error sits in the list of notifications as a TdpNotification, so the
        // parser must rebuild it as that subtype for the list toString to match.
        final List<TdpNotification> sent = Arrays.asList(new TdpNotification(ETdpNotification.COLD_RESTART),
                new TdpCommunicationError(ETdpCommunicationError.ERROR_ILLEGAL_DATA));

        final TdpMessage response = TdpCommandFactory.createNotification(ADDRESS, sent);
        assertEquals(sent.toString(), NotificationResponse.parse(roundTrip(response)).toString());
    }

    @Test
    public void readableString() throws Exception {
        final TdpDiagnostics diagnostics = new TdpDiagnostics();
        diagnostics.setMessage("Lamp 3 defect");
        final TdpMessage response = roundTrip(TdpCommandFactory.createDiagnosticsResponse(ADDRESS, 1, diagnostics));
        // The readable form ends with the data's toString after a tab; a keep-alive command
        // carries no data and ends with the no-data text.
        assertTrue(response.toReadableString().endsWith("\n\tDiagnostics: \n\tmessage: Lamp 3 defect"));
        assertTrue(roundTrip(TdpCommandFactory.createKeepAliveCommand(DISPLAY)).toReadableString().endsWith("\n\tNo data"));
    }

    @Test
    public void responseWithWrongMessageTypeOrCommandIsRefused() throws Exception {
        // A status command has the wrong message type for the status response parser, and a status
        // response has the wrong command for the display properties parser.
        assertRefused(roundTrip(TdpCommandFactory.createStatusCommand(DISPLAY)), ETdpCommand.STATUS);
        assertRefused(roundTrip(TdpCommandFactory.createStatusResponse(ADDRESS, 1, new TdpStatus())),
                ETdpCommand.DISPLAY_PROPERTIES);
    }

    @Test
    public void matrixPropertiesNeedExactlyOneColourTag() throws Exception {
        final TdpDisplayProperties matrix = properties(ETdpDisplayType.MATRIX);
        matrix.setRgbColors(ByteBuffer.wrap(new byte[3]));
        // createData gives only the data part, without framing, so bytes can be cut off or
        // appended before the parser sees them.
        final byte[] data = DisplayPropertiesResponse.createData(matrix).array();

        // neither: without the RGB colours entry (header, length, 3 bytes), which comes last
        assertRefused(displayProperties(ByteBuffer.wrap(Arrays.copyOf(data, data.length - 5))), ETdpCommand.DISPLAY_PROPERTIES);
        // both: RGB colours and a fixed colour palette entry (0xC0 | tag 22, length 3)
        final ByteBuffer both = ByteBuffer.allocate(data.length + 5).put(data).put(new byte[] {(byte) 0xD6, 3, 1, 2, 3});
        // Adding the palette entry to data that already holds RGB colours must be refused as well.
        assertRefused(displayProperties(both), ETdpCommand.DISPLAY_PROPERTIES);
    }

    @Test
    public void brightnessTableOfWrongLengthIsRefused() {
        // Ten bytes of data, one fewer than the eleven entries of a brightness table.
        assertRefused(new TdpMessage(ETdpMessageType.COMMAND, ETdpCommand.SET_BRIGHTNESS, DISPLAY, ByteBuffer.allocate(10)),
                ETdpCommand.SET_BRIGHTNESS);
    }

    @Test
    public void nonAsciiTextIsRefused() {
        try {
            // The sharp s is not US-ASCII, so building the command must fail before any bytes are
            // produced.
            TdpCommandFactory.createSetTextCommand(DISPLAY, text("Stra\u00dfe"));
            fail("non-ASCII text accepted when creating SetText");
        } catch (final IllegalArgumentException e) {
            // expected
        }
        // Valid ASCII data is built first, and then its last byte, part of the text, is replaced
        // by 0xC3, which has the top bit set and so is outside US-ASCII.
        final ByteBuffer data = SetTextCommand.createData(text("Strasse"));
        data.put(data.capacity() - 1, (byte) 0xC3);
        try {
            SetTextCommand.parse(new TdpMessage(ETdpMessageType.COMMAND, ETdpCommand.SET_TEXT, DISPLAY, data));
            fail("non-ASCII text accepted when parsing SetText");
        } catch (final TdpProtocolException e) {
            // expected
        }
    }

    @Test
    public void unknownNotificationTagIsRefused() {
        // One byte that matches no known notification tag.
        assertRefused(new TdpMessage(ETdpMessageType.RESPONSE, ETdpCommand.NOTIFICATION, DISPLAY,
                ByteBuffer.wrap(new byte[] {0x3F})), ETdpCommand.NOTIFICATION);
    }

    /**
     * Sets the base fields that every display type needs, so each test only adds its type-specific
     * fields.
     */
    private static TdpDisplayProperties properties(final ETdpDisplayType type) {
        final TdpDisplayProperties properties = new TdpDisplayProperties();
        properties.setProtocolVersion(1);
        properties.setDisplayType(type);
        properties.setSupplierAndProductType("Selnera TD-20");
        properties.setSerialNumber("SN-0042");
        properties.setSoftwareVersion("2.1.0");
        return properties;
    }

    /**
     * Wraps raw data straight into a response, bypassing the factory, so malformed data reaches
     * the parser unchanged.
     */
    private static TdpMessage displayProperties(final ByteBuffer data) {
        return new TdpMessage(ETdpMessageType.RESPONSE, ETdpCommand.DISPLAY_PROPERTIES, DISPLAY, data);
    }

    /**
     * Line i gets alignment i % 3, cycling through the first three constants of ETdpTextAlignment,
     * so the enum must have at least three of them.
     */
    private static TdpSetText text(final String... lines) {
        final TdpSetText setText = new TdpSetText();
        setText.setLines(new ArrayList<TdpSetText.TdpTextLine>());
        for (int i = 0; i < lines.length; i++) {
            setText.getLines().add(new TdpSetText.TdpTextLine(ETdpTextAlignment.values()[i % 3], lines[i]));
        }
        return setText;
    }

    /**
     * Selects the parser by command, and any command without its own case goes to the notification
     * parser. The fail call sits inside the try, but its AssertionError is not a
     * TdpProtocolException, so an accepted message still fails the test.
     */
    private static void assertRefused(final TdpMessage message, final ETdpCommand parser) {
        try {
            switch (parser) {
            case STATUS:
                StatusResponse.parse(message);
                break;
            case DISPLAY_PROPERTIES:
                DisplayPropertiesResponse.parse(message);
                break;
            case SET_BRIGHTNESS:
                SetBrightnessCommand.parse(message);
                break;
            default:
                NotificationResponse.parse(message);
            }
            fail(parser.getName() + " parser accepted " + message);
        } catch (final TdpProtocolException e) {
            // expected
        }
    }
}
