/*
 * Read-only holder of one home banner's image URL.
 */
package qiya.tech.dada.user.fm;

public class HomeBannerBase {
    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }
}
