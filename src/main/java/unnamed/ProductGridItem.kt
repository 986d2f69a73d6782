/*
 * Renders one product cell of a lazy grid by reading items at the given index and drawing it
 * through ProductCard, with the card text taken from state and a fixed pbdgreen_04 colour. Clicks
 * are forwarded to onProductClick. A Popular badge is overlaid at the Box's top-end corner on one
 * cell, chosen from the size of coinProducts.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import pdb.app.base.R
import pdb.app.wording.R as WordingR

@Composable
fun LazyGridItemScope.ProductGridItem(
    items: List<ProductItem>,
    state: PackState,
    onProductClick: (ProductItem) -> Unit,
    coinProducts: List<ProductItem>,
    index: Int
) {
    val product = items[index]
    Box {
        ProductCard(
            product,
            false,
            state.productCardText(),
            24.dp,
            12.dp,
            colorResource(R.color.pbdgreen_04),
        ) { onProductClick(it) }
        // Position popular badge specifically on the item that falls at the middle of the coinProducts list
        if (index == coinProducts.size / 2) {
            // The grid index is compared with the size of coinProducts, not of items: 5 coin
            // products put the badge on index 2, 4 also on index 2, and an empty list on index 0.
            Text(
                text = stringResource(WordingR.string.premium_popular),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clip(RoundedCornerShape(4.dp))
                    .background(colorResource(R.color.pbdgreen_04))
                    .padding(horizontal = 6.dp, vertical = 3.dp),
                color = colorResource(R.color.bg_02),
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
