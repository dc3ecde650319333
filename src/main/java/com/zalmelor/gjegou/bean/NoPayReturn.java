/*
 * Holds the orders of the reply as strings and carries single orders between screens through
 * Android's Parcel. An order nests one AddressInfoBean and a list of ProductInfoBean, and each
 * product nests its variant rows and a list of MyGoods. Each level's writeToParcel writes its own
 * strings, then hands the nested objects to their writers, and the matching protected constructor
 * reads them back through each CREATOR. Every writer and its constructor must keep the same field
 * order, since a Parcel holds values by position, not by name.
 */
package com.zalmelor.gjegou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of order/order_list: one page of the member's orders.
 */
public class NoPayReturn {

    private int state;
    private int data_ver;
    private String ico;
    /**
     * Only the elements are Parcelable, not NoPayReturn itself, so a screen can receive one order
     * but not the whole reply.
     */
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * One order. Parcelable: the lists hand it to the order detail and goods list screens under
     * "order", with address_info and product_info (and each product's goodsList) inside.
     */
    public static class ReturnDataBean implements Parcelable {

        /**
         * The order id.
         */
        private String id;
        private String order_no;
        private String post_time;
        private String total_price;
        /**
         * "已下单", "已发货" or "已完成".
         */
        private String order_status;
        /**
         * "已支付" once paid.
         */
        private String pay_status;
        /**
         * "N" while no after-sales request was made.
         */
        private String is_return;
        /**
         * "处理中" while an after-sales request is open.
         */
        private String return_status;
        private String refuse_reason;
        private String express_company;
        private String express_no;
        /**
         * "Y" when an invoice was asked for; then invoice_content is shown.
         */
        private String is_invoice;
        private String invoice_content;
        /**
         * Fees, points and coupon amount stay text; Float.parseFloat throws on "" and on null, so
         * callers must check before converting.
         */
        private String express_fee;
        private String integral;
        private String coupon_amount;
        /**
         * A single nested object that may be null; it travels through writeParcelable, which
         * records its class name.
         */
        private AddressInfoBean address_info;
        private List<ProductInfoBean> product_info;

        public String getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getPost_time() {
            return post_time;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getIs_return() {
            return is_return;
        }

        public String getReturn_status() {
            return return_status;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }

        public String getExpress_company() {
            return express_company;
        }

        public String getExpress_no() {
            return express_no;
        }

        public String getIs_invoice() {
            return is_invoice;
        }

        public String getInvoice_content() {
            return invoice_content;
        }

        public String getExpress_fee() {
            return express_fee;
        }

        public String getIntegral() {
            return integral;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public AddressInfoBean getAddress_info() {
            return address_info;
        }

        public List<ProductInfoBean> getProduct_info() {
            return product_info;
        }

        /**
         * Replaces the list reference, so a caller can put back products whose goodsList it has
         * filled; this must happen before writeToParcel, which writes whatever list is held at
         * that moment.
         */
        public void setProduct_info(List<ProductInfoBean> product_info) {
            this.product_info = product_info;
        }

        @Override
        public int describeContents() {
            // No field holds a file descriptor, so there are no special contents to report.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Sixteen strings in a fixed order, then the address, then the products; the Parcel
            // constructor reads the same sequence.
            dest.writeString(this.id);
            dest.writeString(this.order_no);
            dest.writeString(this.post_time);
            dest.writeString(this.total_price);
            dest.writeString(this.order_status);
            dest.writeString(this.pay_status);
            dest.writeString(this.is_return);
            dest.writeString(this.return_status);
            dest.writeString(this.refuse_reason);
            dest.writeString(this.express_company);
            dest.writeString(this.express_no);
            dest.writeString(this.is_invoice);
            dest.writeString(this.invoice_content);
            dest.writeString(this.express_fee);
            dest.writeString(this.integral);
            dest.writeString(this.coupon_amount);
            // The class name is written before the contents so readParcelable can find
            // AddressInfoBean.CREATOR; a null address is written as a null name and reads back as
            // null.
            dest.writeParcelable(this.address_info, flags);
            // Writes the count (-1 for a null list) and then each product. With two products, the
            // count 2 is written and then two ProductInfoBean bodies follow; createTypedArrayList
            // reads the 2 and calls ProductInfoBean.CREATOR twice.
            dest.writeTypedList(this.product_info);
        }

        /**
         * Declaring the Parcel constructor removes Java's default one, so this empty constructor
         * keeps a no-argument way to build an order.
         */
        public ReturnDataBean() {
        }

        /**
         * Reads in the order writeToParcel writes.
         */
        protected ReturnDataBean(Parcel in) {
            // If one read is added, dropped or moved out of step with writeToParcel, every later
            // read shifts and picks up the wrong value.
            this.id = in.readString();
            this.order_no = in.readString();
            this.post_time = in.readString();
            this.total_price = in.readString();
            this.order_status = in.readString();
            this.pay_status = in.readString();
            this.is_return = in.readString();
            this.return_status = in.readString();
            this.refuse_reason = in.readString();
            this.express_company = in.readString();
            this.express_no = in.readString();
            this.is_invoice = in.readString();
            this.invoice_content = in.readString();
            this.express_fee = in.readString();
            this.integral = in.readString();
            this.coupon_amount = in.readString();
            // The class loader lets the class name written by writeParcelable resolve to
            // AddressInfoBean.
            this.address_info = in.readParcelable(AddressInfoBean.class.getClassLoader());
            // A null list written as -1 comes back as null here, unlike the variant rows of
            // ProductInfoBean.
            this.product_info = in.createTypedArrayList(ProductInfoBean.CREATOR);
        }

        /**
         * Android finds this field by the name CREATOR when it rebuilds a Parcelable from its
         * class name, so it must stay public, static and final under this name.
         */
        public static final Parcelable.Creator<ReturnDataBean> CREATOR = new Parcelable.Creator<ReturnDataBean>() {
            @Override
            public ReturnDataBean createFromParcel(Parcel source) {
                return new ReturnDataBean(source);
            }

            @Override
            public ReturnDataBean[] newArray(int size) {
                // Gives an array of nulls of the requested size for when a Parcel reads an array
                // of orders.
                return new ReturnDataBean[size];
            }
        };

        /**
         * Delivery address of the order.
         */
        public static class AddressInfoBean implements Parcelable {

            private String consignee;
            private String contact;
            private String province;
            private String area;
            private String post_code;
            private String detailed;

            public String getConsignee() {
                return consignee;
            }

            public String getContact() {
                return contact;
            }

            public String getProvince() {
                return province;
            }

            public String getArea() {
                return area;
            }

            public String getPost_code() {
                return post_code;
            }

            public String getDetailed() {
                return detailed;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Six strings in declaration order, read back in the same order by the constructor
                // below.
                dest.writeString(this.consignee);
                dest.writeString(this.contact);
                dest.writeString(this.province);
                dest.writeString(this.area);
                dest.writeString(this.post_code);
                dest.writeString(this.detailed);
            }

            public AddressInfoBean() {
            }

            /**
             * Reads in the order writeToParcel writes.
             */
            protected AddressInfoBean(Parcel in) {
                this.consignee = in.readString();
                this.contact = in.readString();
                this.province = in.readString();
                this.area = in.readString();
                this.post_code = in.readString();
                this.detailed = in.readString();
            }

            /**
             * readParcelable in the order's constructor reaches this through the class name
             * written by writeParcelable.
             */
            public static final Parcelable.Creator<AddressInfoBean> CREATOR = new Parcelable.Creator<AddressInfoBean>() {
                @Override
                public AddressInfoBean createFromParcel(Parcel source) {
                    return new AddressInfoBean(source);
                }

                @Override
                public AddressInfoBean[] newArray(int size) {
                    return new AddressInfoBean[size];
                }
            };
        }

        /**
         * One goods of the order. list comes from the server; goodsList is not JSON: the order
         * lists fill it from list before they hand the order on.
         */
        public static class ProductInfoBean implements Parcelable {

            /**
             * The goods id.
             */
            private String id;
            private String name;
            private String img;
            /**
             * One row per variant: colour, size, number, price.
             */
            private List<List<String>> list;
            /**
             * Not filled by the server reply, so it is null until setGoodsList is called or the
             * Parcel constructor rebuilds it.
             */
            private List<MyGoods> goodsList;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public List<List<String>> getList() {
                return list;
            }

            public List<MyGoods> getGoodsList() {
                return goodsList;
            }

            /**
             * Replaces the reference rather than copying it, so later changes to the passed list
             * show up here too.
             */
            public void setGoodsList(List<MyGoods> goodsList) {
                this.goodsList = goodsList;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.img);
                // Each row is written as a list value; a null list is written as -1.
                dest.writeList(this.list);
                // A null goodsList is written as -1 and comes back null; a filled one is rebuilt
                // item by item through MyGoods.CREATOR.
                dest.writeTypedList(this.goodsList);
            }

            public ProductInfoBean() {
            }

            /**
             * Reads in the order writeToParcel writes. list always comes back non-null (empty
             * when null was written); goodsList comes back null when null was written.
             */
            protected ProductInfoBean(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.img = in.readString();
                // readList appends to the list it is given rather than creating one, so a fresh
                // list must exist first.
                this.list = new ArrayList<List<String>>();
                // Each row comes back as an ArrayList of strings. For example, a row of colour,
                // size, number and price is written as one list value and read back as a
                // four-element list in the same order.
                in.readList(this.list, ProductInfoBean.class.getClassLoader());
                this.goodsList = in.createTypedArrayList(MyGoods.CREATOR);
            }

            public static final Parcelable.Creator<ProductInfoBean> CREATOR = new Parcelable.Creator<ProductInfoBean>() {
                @Override
                public ProductInfoBean createFromParcel(Parcel source) {
                    return new ProductInfoBean(source);
                }

                @Override
                public ProductInfoBean[] newArray(int size) {
                    return new ProductInfoBean[size];
                }
            };

            /**
             * One variant of the goods, built by the order lists from a row of list.
             */
            public static class MyGoods implements Parcelable {

                /**
                 * All four parts of a variant are text, as taken from the row, so number and price
                 * need converting before any arithmetic.
                 */
                private String color;
                private String size;
                private String number;
                private String price;

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Four strings in declaration order, matched by the constructor's reads.
                    dest.writeString(this.color);
                    dest.writeString(this.size);
                    dest.writeString(this.number);
                    dest.writeString(this.price);
                }

                public MyGoods() {
                }

                /**
                 * Reads in the order writeToParcel writes.
                 */
                protected MyGoods(Parcel in) {
                    this.color = in.readString();
                    this.size = in.readString();
                    this.number = in.readString();
                    this.price = in.readString();
                }

                /**
                 * The product's constructor passes this to createTypedArrayList to rebuild each
                 * variant of goodsList.
                 */
                public static final Parcelable.Creator<MyGoods> CREATOR = new Parcelable.Creator<MyGoods>() {
                    @Override
                    public MyGoods createFromParcel(Parcel source) {
                        return new MyGoods(source);
                    }

                    @Override
                    public MyGoods[] newArray(int size) {
                        return new MyGoods[size];
                    }
                };
            }
        }
    }
}
