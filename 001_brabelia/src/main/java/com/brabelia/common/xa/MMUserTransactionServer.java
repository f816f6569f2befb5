package com.brabelia.common.xa;

/**
 * The user transaction server of the transaction manager, as handed to clients that demarcate
 * transactions themselves.
 */
public interface MMUserTransactionServer {
}
