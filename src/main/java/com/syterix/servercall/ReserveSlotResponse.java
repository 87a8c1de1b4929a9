/*
 * Reply to a slot reservation that adds nothing to ResponseBase's status fields.
 */
package com.syterix.servercall;

import java.io.Serializable;

public class ReserveSlotResponse extends ResponseBase implements Serializable {
	
}
