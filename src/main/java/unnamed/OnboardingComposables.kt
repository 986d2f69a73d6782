/*
 * Supplies ready-made composable content for onboarding screens: a back arrow, two text labels, an
 * icon-plus-text edit row and a create-profile label. Each property has an inline getter, so its
 * lambda literal is placed where the property is read. The lambdas typed with a RowScope receiver
 * must be called inside a Row, which is what makes their align modifiers available. Colors and
 * strings are read from resources when the lambda is composed.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.wording.R as WordingR

object OnboardingComposables {
    val backButtonLambda: @Composable RowScope.() -> Unit
        inline get() = @Composable {
            // The right-arrow drawable is rotated 180 degrees so it points left.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_right),
                contentDescription = "back",
                modifier = Modifier.size(24.dp).rotate(180F),
                tint = colorResource(R.color.gray_03)
            )
        }

    /**
     * Has no receiver, unlike the RowScope lambdas, so it fits slots typed as a plain composable;
     * yyyyLabelLambda uses the same style.
     */
    val mmLabelLambda: @Composable() () -> Unit
        inline get() = @Composable {
            Text(
                "MM",
                color = colorResource(R.color.gray_04),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

    val yyyyLabelLambda: @Composable() () -> Unit
        inline get() = @Composable {
            Text(
                "YYYY",
                color = colorResource(R.color.gray_04),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

    val editAvatarLambda: @Composable RowScope.() -> Unit
        inline get() = @Composable {
            Icon(
                painterResource(R.drawable.ic_edit),
                contentDescription = "EditAvatar",
                modifier = Modifier.size(24.dp),
                tint = colorResource(R.color.gray_03)
            )
            // The Row places this text after the icon, the 8dp start padding is the gap between
            // them, and vertical centering lines the text up with the 24dp icon.
            Text(
                text = stringResource(WordingR.string.common_edit),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                color = colorResource(R.color.gray_03),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }

    val createProfileLambda: @Composable RowScope.() -> Unit
        inline get() = @Composable {
            // Uses plain black, while every other element here uses a gray resource;
            // wrapContentWidth keeps the text only as wide as its content inside the Row.
            Text(
                text = stringResource(WordingR.string.irl_create_my_profile_now),
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterVertically),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
}
