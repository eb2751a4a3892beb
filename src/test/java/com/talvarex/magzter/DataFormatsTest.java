/*
 * Checks the formats the app reads from its services. It covers field decryption in Security and
 * Gson list fields that accept one object, an array or an empty value through ArrayAdapterFactory.
 * It also feeds category, article and gallery feeds through their parsers. Parsed categories and
 * articles are then written to DbHelper and read back to show nothing is lost.
 */
package com.talvarex.magzter;

import static org.junit.Assert.assertEquals;

import com.garvalix.db.DbHelper;
import com.garvalix.model.Forex;
import com.garvalix.model.GetArticles;
import com.garvalix.model.GetCategoriesFeed;
import com.garvalix.model.IssueVersion;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.news.live.GetJSONString;
import com.news.live.parser.ArticlesParser;
import com.news.live.parser.CategoriesParser;
import com.news.live.parser.PhotoGalleryParser;
import com.news.live.parser.PhotoGalleryValues;
import com.talvarex.magzter.apis.ArrayAdapterFactory;
import com.talvarex.magzter.jncrypt.Security;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataFormatsTest {

    /**
     * Feed files are fetched by appending their names to this base path.
     */
    private static final String FEED = "http://newsfeeds.example/magazine/5/";

    @Test
    public void securityReadsFieldsEncryptedTheServersWay() throws Exception {
        // The password is the same key later passed to getD with a fixed suffix, so getD must
        // build it the same way to read the field back.
        byte[] data = new AES256JNCryptor().encryptData("pages.zip".getBytes(StandardCharsets.UTF_8), "2641004YOUR_CIPHER_KEY".toCharArray());
        String field = Base64.getEncoder().encodeToString(data);
        assertEquals("pages.zip", Security.getD(field, "2641004"));
        // An empty key yields an empty string rather than an exception.
        assertEquals("", Security.getD(field, ""));
    }

    @Test
    public void listTypesReadObjectArrayAndEmptyAnswers() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();
        Type forex = new TypeToken<List<Forex>>() {}.getType();
        // A lone object is read as a one-element list, so callers always get a list.
        List<Forex> one = gson.fromJson("{\"cc\":\"GB\",\"cur_code\":\"GBP\"}", forex);
        assertEquals("GBP", one.get(0).getCurrencyCode());
        assertEquals(2, ((List<?>) gson.fromJson("[{\"cc\":\"US\"},{\"cc\":\"GB\"}]", forex)).size());
        assertEquals(0, ((List<?>) gson.fromJson("{}", forex)).size());
        assertEquals("e9", gson.fromJson("{\"edt_details\":{\"editionId\":\"e9\"}}", IssueVersion.class).getEdt_details().get(0).getEditionId());
        assertEquals(0, gson.fromJson("{\"edt_details\":\"\"}", IssueVersion.class).getEdt_details().size());
    }

    @Test
    public void parsersReadTheServedFeed() {
        GetJSONString http = new GetJSONString();
        ArrayList<GetCategoriesFeed> categories = new ArrayList<GetCategoriesFeed>();
        // makeServiceCall returns the raw body and the parser fills the list it is given.
        new CategoriesParser().parser(http.makeServiceCall(FEED + "category.json"), categories);
        assertEquals(2, categories.size());
        assertEquals("World", categories.get(1).getCategoryName());
        assertEquals("Asia", categories.get(1).getSubCategoryArray().get(1).getName());

        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication()).open();
        for (GetCategoriesFeed category : categories) db.insertCategory(category);
        // Categories come back from the database with their subcategory lists intact.
        assertEquals("521", db.getCategories().get(1).getSubCategoryArray().get(0).getId());

        ArrayList<GetArticles> articles = new ArrayList<GetArticles>();
        new ArticlesParser().parser(http.makeServiceCall(FEED + "52.json"), articles);
        assertEquals(2, articles.size());
        assertEquals("Canal towns", articles.get(0).getTitle());
        assertEquals("news", articles.get(0).getFormat());
        assertEquals("n102", articles.get(0).getURL());
        db.insertArticles("52", articles.get(1));
        assertEquals("Green hills at sunrise.", db.getArticles("52").get(0).getDesc());

        ArrayList<PhotoGalleryValues> photos = new ArrayList<PhotoGalleryValues>();
        new PhotoGalleryParser().parser(http.makeServiceCall(FEED + "gallery1.json"), photos);
        assertEquals("The harbour light", photos.get(1).getCaption());
        assertEquals("https://cdn.publisher.example/news/gallery1/2.png", photos.get(1).getLargeimage());

        // An unknown feed answers an empty string, not an exception.
        assertEquals("", http.makeServiceCall("http://newsfeeds.example/magazine/9/category.json"));
        new ArticlesParser().parser("", articles);
        // The list held two articles before, so parsing "" must clear it and not merely add
        // nothing.
        assertEquals(0, articles.size());
    }
}
