/*
 * Describes the JSON of a push message as nested plain classes for Gson, which fills the private
 * fields by reflection under the same names, so the underscored names must match the JSON keys
 * exactly. Gson ignores keys that have no field here, and it leaves fields whose key is absent at
 * null, 0 or false. The top level splits into body, with a title, text and tap target, and extra,
 * with a title and an optional room that nests a product.
 */
package com.brasaren.wkzww.push.entity;

import java.util.List;

/**
 * Gson bean of a push message. body.after_open says what a tap opens ("go_app", "go_url",
 * "go_activity"); extra.room carries a room for LiveRoomActivity.
 */
public class PushMsgBean {

    /**
     * Read as given; nothing in this class checks its value.
     */
    private String display_type;
    /**
     * Null when the message has no body object; getBody then returns null.
     */
    private BodyBean body;
    private ExtraBean extra;

    public String getDisplay_type() {
        return display_type;
    }

    public BodyBean getBody() {
        return body;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    /**
     * A static nested class, so Gson can build it without an outer instance.
     */
    public static class BodyBean {
        private String after_open;
        private String url;
        private String activity;
        private String title;
        private String text;

        public String getAfter_open() {
            return after_open;
        }

        public String getUrl() {
            return url;
        }

        public String getActivity() {
            return activity;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

    public static class ExtraBean {
        private String title;
        private RoomBean room;

        public String getTitle() {
            return title;
        }

        public RoomBean getRoom() {
            return room;
        }

        public static class RoomBean {
            /**
             * Numeric fields default to 0 when the key is absent, and a caller cannot tell that
             * from a real 0.
             */
            private int id;
            private int price;
            /**
             * A boolean in this bean, so the JSON value is expected as true or false.
             */
            private boolean promotionType;
            private int promotionPrice;
            private ProductBean product;
            private String appIdVideo;
            private String machineId;
            /**
             * Gson builds cameras as a List and cdns as a String[]; both getters hand back the
             * bean's own instance, so changes made through them change the bean.
             */
            private List<String> cameras;
            private String cameraType;
            private String[] cdns;
            private boolean cdnOpenType;

            /**
             * Some fields have setters and some, such as promotionPrice, only getters; Gson needs
             * neither.
             */
            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public boolean isPromotionType() {
                return promotionType;
            }

            public void setPromotionType(boolean promotionType) {
                this.promotionType = promotionType;
            }

            public int getPromotionPrice() {
                return promotionPrice;
            }

            public ProductBean getProduct() {
                return product;
            }

            public void setProduct(ProductBean product) {
                this.product = product;
            }

            public String getAppIdVideo() {
                return appIdVideo;
            }

            public void setAppIdVideo(String appIdVideo) {
                this.appIdVideo = appIdVideo;
            }

            public String getMachineId() {
                return machineId;
            }

            public void setMachineId(String machineId) {
                this.machineId = machineId;
            }

            public List<String> getCameras() {
                return cameras;
            }

            public void setCameras(List<String> cameras) {
                this.cameras = cameras;
            }

            public String getCameraType() {
                return cameraType;
            }

            public void setCameraType(String cameraType) {
                this.cameraType = cameraType;
            }

            public String[] getCdns() {
                return cdns;
            }

            public void setCdns(String[] cdns) {
                this.cdns = cdns;
            }

            public boolean isCdnOpenType() {
                return cdnOpenType;
            }

            public void setCdnOpenType(boolean cdnOpenType) {
                this.cdnOpenType = cdnOpenType;
            }

            /**
             * Only name and images are kept from the product; any other product keys are dropped.
             */
            public static class ProductBean {
                private String name;
                private String images;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getImages() {
                    return images;
                }

                public void setImages(String images) {
                    this.images = images;
                }
            }
        }
    }
}
