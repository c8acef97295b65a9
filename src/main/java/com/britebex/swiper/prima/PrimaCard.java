package com.britebex.swiper.prima;

import com.britebex.models.BritebexEncryptedCard;

/**
 * Deprecated.
 *
 * <p>
 * All functionality properly exists in the {@link BritebexEncryptedCard} class.
 */
@Deprecated
public class PrimaCard extends BritebexEncryptedCard {
}
