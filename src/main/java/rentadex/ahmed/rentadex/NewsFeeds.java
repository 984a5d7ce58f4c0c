/*
 * Holds the fields of one article: source, title, content, image URL, publish time and link.
 */
package rentadex.ahmed.rentadex;

public class NewsFeeds {

    private String source, title, content, imgURL, url, publishedAt;

    /**
     * Leaves url and publishedAt null, so getUrl and getTime return null for objects built here.
     */
    public NewsFeeds(String source, String title, String content, String imgurl){
        this.source = source;
        this.title = title;
        this.content = content;
        this.imgURL = imgurl;
    }


    /**
     * Takes publishedAt before url. Callers pass the "description" value in as content.
     */
    public NewsFeeds(String source, String title, String content, String imgUrl, String publishedAt, String url){
        this.source = source;
        this.title = title;
        this.content = content;
        this.imgURL = imgUrl;
        this.url = url;
        this.publishedAt = publishedAt;
    }


    public String getSource(){return source;}
    public String getTitle(){return title;}
    public String getContent(){return content;}
    public String getImgURL(){return imgURL;}
    public String getTime(){return publishedAt;}
    public String getUrl(){return url;}
}
