/*
 * Checks that the generator parses "mmuuid:"-prefixed UUID text into an ObjectID whose text form
 * equals the input and whose two 64-bit halves come from the hex groups. It also checks that text
 * with no prefix, a cut-off UUID or another prefix raises InvalidIDException.
 */
package com.brabelia.core.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Text form of the ids: "mmuuid:" plus the standard UUID text, and back.
 */
public class IDTest {

    private static final String TEXT = "mmuuid:050c3e80-e7ed-1edd-b425-dee4f8c4241c"; //$NON-NLS-1$

    @Test
    public void textRoundTrip() throws Exception {
        ObjectID id = IDGenerator.getInstance().stringToObject(TEXT);
        assertEquals(TEXT, id.toString());
        // The first three hex groups, 050c3e80, e7ed and 1edd, joined make the high half; b425 and
        // dee4f8c4241c make the low half.
        assertEquals(0x050c3e80e7ed1eddL, UUID.getPart1(id));
        assertEquals(0xb425dee4f8c4241cL, UUID.getPart2(id));
        assertEquals(id, new UUID(UUID.getPart1(id), UUID.getPart2(id)));
        // UUID.stringToObject takes the bare UUID text, so everything up to and including the
        // colon is cut off first.
        assertEquals(id, UUID.stringToObject(TEXT.substring(TEXT.indexOf(':') + 1)));

        ObjectID created = IDGenerator.getInstance().create("mmuuid"); //$NON-NLS-1$
        assertEquals(created, IDGenerator.getInstance().stringToObject(created.toString()));
        // Two ids created one after the other are expected to differ.
        assertNotEquals(created, IDGenerator.getInstance().getFactory("mmuuid").create()); //$NON-NLS-1$
    }

    @Test
    public void invalidText() {
        String[] texts = {"050c3e80-e7ed-1edd-b425-dee4f8c4241c", "mmuuid:050c3e80", "other:050c3e80-e7ed-1edd-b425-dee4f8c4241c"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (int i = 0; i < texts.length; i++) {
            try {
                IDGenerator.getInstance().stringToObject(texts[i]);
                fail(texts[i]);
            } catch (InvalidIDException expected) {
            }
        }
    }
}
