package com.brabelia.api.core.message;

import java.util.ArrayList;

/**
 * The messages collected while a piece of work runs, in the order added.
 */
public class MessageList extends ArrayList {
}
