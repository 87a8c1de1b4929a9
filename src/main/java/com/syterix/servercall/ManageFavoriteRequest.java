/*
 * Carries a single favorite flag, sent under the key Favorite.
 */
package com.syterix.servercall;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

public class ManageFavoriteRequest extends BaseRequest {
    private Boolean mFavorite;

    @JsonWriteNullProperties
    @JsonGetter("Favorite")
    public Boolean isFavorite() {
        return mFavorite;
    }

    @JsonSetter("Favorite")
    public void setFavorite(Boolean pFavorite) {
        mFavorite = pFavorite;
    }
}
