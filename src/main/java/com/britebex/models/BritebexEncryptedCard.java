package com.britebex.models;

/**
 * A swiped card whose track data the reader encrypted (the number is masked); the gateway decrypts it.
 */
public class BritebexEncryptedCard extends SwipedCard {
}
