package com.solroria.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope for home page content: the banner set and the icon set.
 */
public class HomeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * statue	String	Y	请求状态，1为成功，0为失败
     * info	String	Y	说明
     * home	Object	N	图片列表
     * asset	Object	N	图标列表
     */
    public String status;
    public String info;
    public String version;
    public HomeData data;


    public class HomeData {
        /**
         * Both home and asset are optional in the response, so either may be null.
         */
        public homeBanner home;
        public AssetBean asset;

        /**
         * id	int	Y	id
         * title	String	Y	首页标题
         * version	String	Y	首页版本
         * stime	String	Y	有效开始日期
         * etime	String	Y	有效结束日期
         * type	Number	Y	类型： 0->首页 1->banner
         * des	String	Y	说明
         * url	String	Y	外链
         * cid	Number	Y	类型id
         */
        public class homeBanner {
            /**
             * A banner set wraps its own list of images along with the validity window.
             */
            public List<ImageBean> data;
            public String id;
            public String title;
            public String version;
            /**
             * Start and end dates of the validity window, as Strings; no parsing happens here.
             */
            public String stime;
            public String etime;

            public class ImageBean {
                /**
                 * Per the field notes, "0" is the home page and "1" a banner.
                 */
                public String type;
                public String des;
                public String url;
                /**
                 * Link target opened when the item is tapped.
                 */
                public String add;
            }
        }

        /**
         * version	String	Y	首页版本
         * img	Object	N	图片列表
         * name	String	Y	模块名称
         * type	Integer	Y	模块类型
         * add	String	Y	链接
         * param	String	N	参数
         */
        public class AssetBean {
            /**
             * Icon entries; the notes list more keys than these three fields keep.
             */
            public List<ImgBean> img;

            public class ImgBean {
                public String version;
                public String name;
                public String add;
            }

        }
    }
}
