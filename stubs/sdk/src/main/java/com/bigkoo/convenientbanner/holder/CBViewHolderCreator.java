// Stand-in for convenientbanner's CBViewHolderCreator (not served by any registry): makes one holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
