/*
 * Plain holder for a card type's display name, key and selected flag, set once in the constructor.
 */
package com.syterix.data;

public class CardTypeInfo {

	public String cardName;
	public String cardKey;
	public boolean selected;

	public CardTypeInfo(String cardName, String cardKey, boolean selected) {
		this.cardName = cardName;
		this.cardKey = cardKey;
		this.selected = selected;
	}
}
