/*
 * Holds twenty-eight private string fields with no accessors, so only reflection can set or read
 * them; several names, such as versionNumber and newsFeedId, also appear in getMagazineData, which
 * has getters.
 */
package com.garvalix.model;

public class MagazineMetaData {

    private String magazineName, isFreetrialAvailable, publisherName, pageFrequency, isAdsupported,
            isSubscriptionAvailable, versionNumber, isArticleAvailable, isSpecialEditionAvailable, country,
            relatedMagazines, blockedPages, magazineid, notes, isOtherMagazine, geoblock, keywords, isCouponAvailable,
            free_identifier, originCode, langCode, isPublisher, magazine_language, newsFeedId, magazineDescription,
            scat, pcat, pubId;
}
