/*
 * Switches the app's look between day and night themes, using the theme stored in AppSettings.
 * Resource lookups go through mapResourceId. In night mode it swaps a day resource id for its
 * paired night id from a lazily built table; otherwise it returns the id unchanged, and the
 * getTheme* helpers load whatever id comes back. The remaining helpers apply the current theme to
 * a drawable's alpha, to a WebView page by injecting or removing a stylesheet through JavaScript,
 * and to a view tree through ThemeListener.onThemeChanged. Every helper reads the theme at the
 * moment it is called, so setThemeMode has to run before the apply calls for them to reflect a new
 * theme.
 */
package io.topstory.news.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.topstory.news.settings.AppSettings;

/**
 * 主题工具类
 */
public class NightModeUtils {

    /**
     * Day-to-night id table. It stays null until the first lookup made in night mode, and
     * initResourceMap fills it then. After that it is kept for the life of the class and never
     * cleared or rebuilt, so its pairs are fixed once built.
     */
    private static SparseIntArray nightResourceMap;

    /**
     * 将参数交给设置中心处理
     */
    public static void setThemeMode(ThemeMode theme) {
        // Only stores the theme through AppSettings.setTheme. isNightMode and mapResourceId read
        // it back from there on their next call.
        AppSettings.getInstance().setTheme(theme);
    }

    /**
     * 是否夜间模式
     */
    public static boolean isNightMode() {
        // The theme is asked of AppSettings on every call and is not cached here. This is why each
        // helper below follows a setThemeMode change on its next call without any reset.
        return AppSettings.getInstance().getTheme().isNightMode();
    }

    /**
     * Returns the resolved color value, not an id. The id passes through mapResourceId first, so a
     * color with no night pair resolves to its day value even in night mode.
     */
    public static int getThemeColor(Context context, int colorResId) {
        return context.getResources().getColor(mapResourceId(colorResId));
    }

    /**
     * 读取主题特定的ColorStateList资源
     */
    public static ColorStateList getThemeColorStateList(Context context, int colorStateListId) {
        // Same route as getThemeColor: the id is mapped first and the resulting id is loaded. An
        // unpaired id therefore loads the day ColorStateList.
        return context.getResources().getColorStateList(mapResourceId(colorStateListId));
    }

    /**
     * 读取主题特定的Drawable资源
     */
    public static Drawable getThemeDrawable(Context context, int drawableResId) {
        // The mapped id is loaded as a Drawable. The returned drawable carries no alpha change;
        // applyNightAlpha does that separately if the caller wants it.
        return context.getResources().getDrawable(mapResourceId(drawableResId));
    }

    /**
     * Turns a day resource id into the id to load under the current theme. It is the single point
     * where the theme changes which resource is read, and all three getTheme* helpers depend on
     * it.
     */
    public static int mapResourceId(int originalResId) {
        // The night check comes first, so in day mode the table is never built and every id comes
        // back unchanged.
        if (isNightMode()) {
            if (nightResourceMap == null) {
                initResourceMap();
            }
            // Example in night mode: 2130838510 is paired in the table, so the call returns
            // 2130838511. An id that is not in the table falls through and is returned as passed.
            int resId = nightResourceMap.get(originalResId);
            // SparseIntArray.get returns 0 for a missing key, so 0 is treated as "no night
            // variant" rather than as a real id. An input of 0 also just comes back as 0.
            if (resId != 0) {
                return resId;
            }
        }
        return originalResId;
    }

    /**
     * 日间资源ID -> 夜间资源ID
     */
    private static void initResourceMap() {
        // Each put below pairs a day id (key) with its night id (value). SparseIntArray keeps its
        // keys sorted and looks them up by binary search, so the order of the puts has no effect
        // on lookups.
        nightResourceMap = new SparseIntArray();
        // In most pairs the night id is the next id up, but several are not, for example
        // 2130837761 to 2130837764 and 2130838266 to 2130838285. The value must be written out for
        // each pair and cannot be computed from the key.
        nightResourceMap.put(2130838510, 2130838511);
        nightResourceMap.put(2130837715, 2130837716);
        nightResourceMap.put(2130837563, 2130837564);
        nightResourceMap.put(2130837669, 2130837670);
        nightResourceMap.put(2130838450, 2130838451);
        nightResourceMap.put(2130838448, 2130838449);
        nightResourceMap.put(2130838155, 2130838156);
        nightResourceMap.put(2130838436, 2130838437);
        nightResourceMap.put(2130838438, 2130838439);
        nightResourceMap.put(2130838434, 2130838435);
        nightResourceMap.put(2130838446, 2130838447);
        nightResourceMap.put(2130838440, 2130838441);
        nightResourceMap.put(2130838444, 2130838445);
        nightResourceMap.put(2130838442, 2130838443);
        nightResourceMap.put(2130838456, 2130838457);
        nightResourceMap.put(2130838471, 2130838472);
        nightResourceMap.put(2130838662, 2130838663);
        nightResourceMap.put(2130838769, 2130838770);
        nightResourceMap.put(2130838605, 2130838606);
        nightResourceMap.put(2130838567, 2130838568);
        nightResourceMap.put(2130838458, 2130838459);
        nightResourceMap.put(2130838368, 2130838369);
        nightResourceMap.put(2130838366, 2130838367);
        nightResourceMap.put(2130837793, 2130837794);
        nightResourceMap.put(2130837616, 2130837617);
        nightResourceMap.put(2130837653, 2130837654);
        nightResourceMap.put(2130838728, 2130838729);
        nightResourceMap.put(2130838585, 2130838586);
        nightResourceMap.put(2130837871, 2130837872);
        nightResourceMap.put(2130838177, 2130838178);
        nightResourceMap.put(2130837989, 2130837990);
        nightResourceMap.put(2130838771, 2130838772);
        nightResourceMap.put(2130838668, 2130838669);
        nightResourceMap.put(2130837611, 2130837612);
        nightResourceMap.put(2130837609, 2130837610);
        nightResourceMap.put(2130838746, 2130838747);
        nightResourceMap.put(2130838205, 2130838206);
        nightResourceMap.put(2130838095, 2130838096);
        nightResourceMap.put(2130838072, 2130838073);
        nightResourceMap.put(2130837769, 2130837770);
        nightResourceMap.put(2130838460, 2130838461);
        nightResourceMap.put(2130838048, 2130838049);
        nightResourceMap.put(2130838117, 2130838118);
        nightResourceMap.put(2130838119, 2130838120);
        nightResourceMap.put(2130838125, 2130838126);
        nightResourceMap.put(2130838123, 2130838124);
        nightResourceMap.put(2130838127, 2130838128);
        nightResourceMap.put(2130838121, 2130838122);
        nightResourceMap.put(2130837806, 2130837807);
        nightResourceMap.put(2130837804, 2130837805);
        nightResourceMap.put(2130837789, 2130837790);
        nightResourceMap.put(2130838538, 2130838539);
        nightResourceMap.put(2130837875, 2130837876);
        // Here the night id is three above the day id, not one. This is an example of why every
        // pair has to be listed explicitly.
        nightResourceMap.put(2130837761, 2130837764);
        nightResourceMap.put(2130837997, 2130837998);
        nightResourceMap.put(2130838000, 2130838001);
        nightResourceMap.put(2130838257, 2130838258);
        nightResourceMap.put(2130838169, 2130838170);
        nightResourceMap.put(2130838171, 2130838172);
        nightResourceMap.put(2130838173, 2130838174);
        nightResourceMap.put(2130838259, 2130838260);
        nightResourceMap.put(2130838253, 2130838256);
        nightResourceMap.put(2130838080, 2130838081);
        nightResourceMap.put(2130837993, 2130837996);
        nightResourceMap.put(2130837994, 2130837995);
        nightResourceMap.put(2130837808, 2130837809);
        nightResourceMap.put(2130837877, 2130837878);
        nightResourceMap.put(2130838004, 2130838005);
        nightResourceMap.put(2130838002, 2130838003);
        nightResourceMap.put(2130838473, 2130838474);
        nightResourceMap.put(2130838559, 2130838562);
        // The night id 2130838045 is also the value for 2130838044 further down. One night id can
        // serve several day ids, so the table cannot be reversed to go from night back to day.
        nightResourceMap.put(2130837860, 2130838045);
        nightResourceMap.put(2130837975, 2130837976);
        nightResourceMap.put(2130837862, 2130837863);
        nightResourceMap.put(2130837864, 2130837865);
        nightResourceMap.put(2130837576, 2130837577);
        nightResourceMap.put(2130837567, 2130837568);
        nightResourceMap.put(2130838400, 2130838401);
        nightResourceMap.put(2130838378, 2130838379);
        nightResourceMap.put(2130838410, 2130838411);
        nightResourceMap.put(2130838402, 2130838403);
        nightResourceMap.put(2130838386, 2130838387);
        nightResourceMap.put(2130838394, 2130838395);
        nightResourceMap.put(2130838380, 2130838381);
        nightResourceMap.put(2130838412, 2130838413);
        nightResourceMap.put(2130838404, 2130838405);
        nightResourceMap.put(2130838388, 2130838389);
        nightResourceMap.put(2130837916, 2130837917);
        nightResourceMap.put(2130837783, 2130837784);
        nightResourceMap.put(2130837835, 2130837836);
        nightResourceMap.put(2130837833, 2130837834);
        nightResourceMap.put(2130837839, 2130837840);
        nightResourceMap.put(2130837837, 2130837838);
        nightResourceMap.put(2130837791, 2130837792);
        nightResourceMap.put(2130837910, 2130837911);
        nightResourceMap.put(2130837912, 2130837913);
        nightResourceMap.put(2130838027, 2130838028);
        nightResourceMap.put(2130837638, 2130837639);
        nightResourceMap.put(2130838264, 2130838265);
        nightResourceMap.put(2130838006, 2130838007);
        nightResourceMap.put(2130838016, 2130838017);
        nightResourceMap.put(2130838008, 2130838009);
        // In this pair the night id is smaller than the day id. Nothing in the lookup assumes any
        // ordering between a key and its value.
        nightResourceMap.put(2130838733, 2130838732);
        nightResourceMap.put(2130838189, 2130838190);
        nightResourceMap.put(2130838193, 2130838194);
        nightResourceMap.put(2130838197, 2130838198);
        nightResourceMap.put(2130838201, 2130838202);
        nightResourceMap.put(2130838207, 2130838208);
        nightResourceMap.put(2130838209, 2130838210);
        nightResourceMap.put(2130838211, 2130838212);
        nightResourceMap.put(2130838217, 2130838218);
        nightResourceMap.put(2130838225, 2130838226);
        nightResourceMap.put(2130838229, 2130838230);
        nightResourceMap.put(2130838233, 2130838234);
        nightResourceMap.put(2130838239, 2130838240);
        nightResourceMap.put(2130838139, 2130838140);
        nightResourceMap.put(2130837655, 2130837656);
        nightResourceMap.put(2130837657, 2130837658);
        nightResourceMap.put(2130837632, 2130837633);
        nightResourceMap.put(2130837634, 2130837635);
        nightResourceMap.put(2130838143, 2130838144);
        nightResourceMap.put(2130838656, 2130838657);
        nightResourceMap.put(2130838654, 2130838655);
        nightResourceMap.put(2130838647, 2130838648);
        nightResourceMap.put(2130837983, 2130837984);
        nightResourceMap.put(2130838498, 2130838499);
        nightResourceMap.put(2130838496, 2130838497);
        nightResourceMap.put(2130837901, 2130837900);
        nightResourceMap.put(2130837961, 2130837962);
        nightResourceMap.put(2130837966, 2130837967);
        nightResourceMap.put(2130838087, 2130838088);
        nightResourceMap.put(2130838181, 2130838182);
        nightResourceMap.put(2130838078, 2130838079);
        nightResourceMap.put(2130838183, 2130838184);
        nightResourceMap.put(2130838231, 2130838232);
        nightResourceMap.put(2130838191, 2130838192);
        nightResourceMap.put(2130838199, 2130838200);
        nightResourceMap.put(2130838215, 2130838216);
        nightResourceMap.put(2130838237, 2130838238);
        nightResourceMap.put(2130838223, 2130838224);
        nightResourceMap.put(2130838111, 2130838112);
        nightResourceMap.put(2130838113, 2130838114);
        nightResourceMap.put(2130838549, 2130838550);
        nightResourceMap.put(2130838066, 2130838067);
        nightResourceMap.put(2130838247, 2130838248);
        nightResourceMap.put(2130838670, 2130838671);
        nightResourceMap.put(2130838672, 2130838673);
        nightResourceMap.put(2130838674, 2130838675);
        nightResourceMap.put(2130838730, 2130838731);
        nightResourceMap.put(2130838736, 2130838737);
        nightResourceMap.put(2130838740, 2130838741);
        nightResourceMap.put(2130838726, 2130838727);
        nightResourceMap.put(2130838744, 2130838745);
        nightResourceMap.put(2130838734, 2130838735);
        nightResourceMap.put(2130837810, 2130837811);
        nightResourceMap.put(2130837867, 2130837868);
        nightResourceMap.put(2130838751, 2130838752);
        nightResourceMap.put(2130838753, 2130838756);
        nightResourceMap.put(2130838754, 2130838755);
        nightResourceMap.put(2130838010, 2130838011);
        nightResourceMap.put(2130838012, 2130838013);
        nightResourceMap.put(2130838014, 2130838015);
        nightResourceMap.put(2130838424, 2130838425);
        nightResourceMap.put(2130838430, 2130838431);
        nightResourceMap.put(2130838422, 2130838423);
        nightResourceMap.put(2130838426, 2130838427);
        nightResourceMap.put(2130838428, 2130838429);
        nightResourceMap.put(2130838536, 2130838537);
        nightResourceMap.put(2130837981, 2130837982);
        nightResourceMap.put(2130837873, 2130837874);
        nightResourceMap.put(2130838504, 2130838505);
        nightResourceMap.put(2130838518, 2130838519);
        nightResourceMap.put(2130838516, 2130838517);
        nightResourceMap.put(2130837604, 2130837605);
        nightResourceMap.put(2130838611, 2130838612);
        nightResourceMap.put(2130838767, 2130838768);
        nightResourceMap.put(2130837801, 2130837802);
        nightResourceMap.put(2130837799, 2130837800);
        nightResourceMap.put(2130838609, 2130838610);
        nightResourceMap.put(2130837771, 2130837772);
        nightResourceMap.put(2130838254, 2130838255);
        nightResourceMap.put(2130838522, 2130838523);
        nightResourceMap.put(2130838520, 2130838521);
        nightResourceMap.put(2130838773, 2130838774);
        nightResourceMap.put(2130838107, 2130838108);
        nightResourceMap.put(2130838109, 2130838110);
        nightResourceMap.put(2130838159, 2130838160);
        nightResourceMap.put(2130838627, 2130838628);
        nightResourceMap.put(2130838062, 2130838063);
        nightResourceMap.put(2130837607, 2130837608);
        nightResourceMap.put(2130838587, 2130838590);
        nightResourceMap.put(2130838588, 2130838589);
        nightResourceMap.put(2130838658, 2130838659);
        nightResourceMap.put(2130838660, 2130838661);
        nightResourceMap.put(2130838629, 2130838630);
        nightResourceMap.put(2130838615, 2130838616);
        nightResourceMap.put(2130838631, 2130838632);
        nightResourceMap.put(2130838637, 2130838638);
        nightResourceMap.put(2130838621, 2130838622);
        nightResourceMap.put(2130837777, 2130837778);
        nightResourceMap.put(2130837779, 2130837780);
        nightResourceMap.put(2130838502, 2130838503);
        nightResourceMap.put(2130837775, 2130837776);
        nightResourceMap.put(2130837781, 2130837782);
        nightResourceMap.put(2130837773, 2130837774);
        nightResourceMap.put(2130838165, 2130838166);
        nightResourceMap.put(2130838167, 2130838168);
        nightResourceMap.put(2130838161, 2130838162);
        nightResourceMap.put(2130838163, 2130838164);
        nightResourceMap.put(2130838129, 2130838130);
        nightResourceMap.put(2130838591, 2130838592);
        nightResourceMap.put(2130838800, 2130838801);
        nightResourceMap.put(2130837709, 2130837712);
        nightResourceMap.put(2130837710, 2130837711);
        nightResourceMap.put(2130837713, 2130837714);
        nightResourceMap.put(2130838060, 2130838061);
        nightResourceMap.put(2130838054, 2130838055);
        nightResourceMap.put(2130837697, 2130837698);
        nightResourceMap.put(2130837699, 2130837700);
        nightResourceMap.put(2130837701, 2130837704);
        nightResourceMap.put(2130837675, 2130837678);
        nightResourceMap.put(2130837673, 2130837674);
        nightResourceMap.put(2130838601, 2130838602);
        nightResourceMap.put(2130838370, 2130838371);
        nightResourceMap.put(2130838115, 2130838116);
        nightResourceMap.put(2130838153, 2130838154);
        nightResourceMap.put(2130838064, 2130838065);
        nightResourceMap.put(2130838571, 2130838572);
        nightResourceMap.put(2130838579, 2130838584);
        nightResourceMap.put(2130837667, 2130837668);
        nightResourceMap.put(2130837671, 2130837672);
        nightResourceMap.put(2130837659, 2130837660);
        nightResourceMap.put(2130837665, 2130837666);
        nightResourceMap.put(2130837854, 2130837855);
        nightResourceMap.put(2130837856, 2130837857);
        nightResourceMap.put(2130837858, 2130837859);
        nightResourceMap.put(2130838175, 2130838176);
        nightResourceMap.put(2130838038, 2130838039);
        nightResourceMap.put(2130838018, 2130838019);
        nightResourceMap.put(2130838020, 2130838021);
        nightResourceMap.put(2130838022, 2130838023);
        nightResourceMap.put(2130838024, 2130838025);
        nightResourceMap.put(2130838761, 2130838762);
        nightResourceMap.put(2130838524, 2130838525);
        nightResourceMap.put(2130838530, 2130838531);
        nightResourceMap.put(2130838528, 2130838529);
        nightResourceMap.put(2130838526, 2130838527);
        nightResourceMap.put(2130837942, 2130837943);
        nightResourceMap.put(2130838532, 2130838533);
        nightResourceMap.put(2130837973, 2130837974);
        // These keys run in steps of two, and some of their values skip ahead in larger jumps.
        // Each pair stands on its own entry.
        nightResourceMap.put(2130838266, 2130838285);
        nightResourceMap.put(2130838286, 2130838303);
        nightResourceMap.put(2130838304, 2130838325);
        nightResourceMap.put(2130838326, 2130838337);
        nightResourceMap.put(2130838338, 2130838339);
        nightResourceMap.put(2130838340, 2130838341);
        nightResourceMap.put(2130838342, 2130838343);
        nightResourceMap.put(2130838344, 2130838345);
        nightResourceMap.put(2130838267, 2130838268);
        nightResourceMap.put(2130838269, 2130838270);
        nightResourceMap.put(2130838271, 2130838272);
        nightResourceMap.put(2130838273, 2130838274);
        nightResourceMap.put(2130838275, 2130838276);
        nightResourceMap.put(2130838277, 2130838278);
        nightResourceMap.put(2130838279, 2130838280);
        nightResourceMap.put(2130838281, 2130838282);
        nightResourceMap.put(2130838283, 2130838284);
        nightResourceMap.put(2130838287, 2130838288);
        nightResourceMap.put(2130838289, 2130838290);
        nightResourceMap.put(2130838291, 2130838292);
        nightResourceMap.put(2130838293, 2130838294);
        nightResourceMap.put(2130838295, 2130838296);
        nightResourceMap.put(2130838297, 2130838298);
        nightResourceMap.put(2130838299, 2130838300);
        nightResourceMap.put(2130838301, 2130838302);
        nightResourceMap.put(2130838305, 2130838306);
        nightResourceMap.put(2130838307, 2130838308);
        nightResourceMap.put(2130838309, 2130838310);
        nightResourceMap.put(2130838311, 2130838312);
        nightResourceMap.put(2130838313, 2130838314);
        nightResourceMap.put(2130838315, 2130838316);
        nightResourceMap.put(2130838317, 2130838318);
        nightResourceMap.put(2130838319, 2130838320);
        nightResourceMap.put(2130838321, 2130838322);
        nightResourceMap.put(2130838323, 2130838324);
        nightResourceMap.put(2130838327, 2130838328);
        nightResourceMap.put(2130838329, 2130838330);
        nightResourceMap.put(2130838331, 2130838332);
        nightResourceMap.put(2130838333, 2130838334);
        nightResourceMap.put(2130838335, 2130838336);
        nightResourceMap.put(2130838346, 2130838347);
        nightResourceMap.put(2130837795, 2130837796);
        nightResourceMap.put(2130837797, 2130837798);
        /* color */
        nightResourceMap.put(2131558660, 2131558677);
        // From this block on, the keys are in the other id series, and they are looked up by the
        // same single table. getThemeColor and getThemeColorStateList reach these entries through
        // mapResourceId exactly as drawables do.
        nightResourceMap.put(2131558661, 2131558662);
        nightResourceMap.put(2131558663, 2131558664);
        nightResourceMap.put(2131558665, 2131558666);
        nightResourceMap.put(2131558667, 2131558668);
        nightResourceMap.put(2131558669, 2131558670);
        nightResourceMap.put(2131558671, 2131558672);
        nightResourceMap.put(2131558673, 2131558674);
        nightResourceMap.put(2131558675, 2131558676);
        nightResourceMap.put(2131558652, 2131558653);
        nightResourceMap.put(2131558654, 2131558655);
        nightResourceMap.put(2131558816, 2131558817);
        nightResourceMap.put(2131558727, 2131558728);
        nightResourceMap.put(2131558729, 2131558730);
        nightResourceMap.put(2131558697, 2131558700);
        nightResourceMap.put(2131558698, 2131558699);
        nightResourceMap.put(2131558705, 2131558725);
        nightResourceMap.put(2131558710, 2131558711);
        nightResourceMap.put(2131558712, 2131558713);
        nightResourceMap.put(2131558714, 2131558715);
        nightResourceMap.put(2131558716, 2131558717);
        nightResourceMap.put(2131558719, 2131558720);
        nightResourceMap.put(2131558721, 2131558722);
        nightResourceMap.put(2131558723, 2131558724);
        nightResourceMap.put(2131558708, 2131558709);
        nightResourceMap.put(2131558751, 2131558752);
        nightResourceMap.put(2131558695, 2131558696);
        nightResourceMap.put(2131558736, 2131558737);
        nightResourceMap.put(2131558951, 2131558952);
        nightResourceMap.put(2131558784, 2131558785);
        nightResourceMap.put(2131558786, 2131558787);
        nightResourceMap.put(2131558679, 2131558685);
        nightResourceMap.put(2131558576, 2131558577);
        nightResourceMap.put(2131558590, 2131558591);
        nightResourceMap.put(2131558578, 2131558579);
        nightResourceMap.put(2131558980, 2131558981);
        nightResourceMap.put(2131558794, 2131558795);
        nightResourceMap.put(2131558757, 2131558758);
        nightResourceMap.put(2131558755, 2131558756);
        nightResourceMap.put(2131558780, 2131558781);
        nightResourceMap.put(2131558798, 2131558799);
        nightResourceMap.put(2131558656, 2131558657);
        nightResourceMap.put(2131558745, 2131558746);
        nightResourceMap.put(2131558544, 2131558545);
        nightResourceMap.put(2131558901, 2131558902);
        nightResourceMap.put(2131558592, 2131558593);
        nightResourceMap.put(2131558437, 2131558438);
        nightResourceMap.put(2131558501, 2131558502);
        nightResourceMap.put(2131558887, 2131558888);
        nightResourceMap.put(2131558885, 2131558886);
        nightResourceMap.put(2131558889, 2131558890);
        nightResourceMap.put(2131558753, 2131558754);
        nightResourceMap.put(2131558912, 2131558913);
        nightResourceMap.put(2131558826, 2131558827);
        nightResourceMap.put(2131558873, 2131558874);
        nightResourceMap.put(2131558881, 2131558882);
        nightResourceMap.put(2131558883, 2131558884);
        nightResourceMap.put(2131558629, 2131558630);
        nightResourceMap.put(2131558976, 2131558977);
        nightResourceMap.put(2131558703, 2131558704);
        nightResourceMap.put(2131558974, 2131558975);
        nightResourceMap.put(2131558782, 2131558783);
        nightResourceMap.put(2131558891, 2131558892);
        nightResourceMap.put(2131558893, 2131558894);
        nightResourceMap.put(2131558895, 2131558896);
        nightResourceMap.put(2131558897, 2131558898);
        nightResourceMap.put(2131558899, 2131558900);
        nightResourceMap.put(2131558855, 2131558856);
        nightResourceMap.put(2131558906, 2131558907);
        nightResourceMap.put(2131558514, 2131558515);
        nightResourceMap.put(2131558511, 2131558512);
        nightResourceMap.put(2131558686, 2131558687);
        nightResourceMap.put(2131558688, 2131558689);
        nightResourceMap.put(2131558738, 2131558739);
        nightResourceMap.put(2131558740, 2131558741);
        nightResourceMap.put(2131558747, 2131558748);
        nightResourceMap.put(2131558778, 2131558779);
        nightResourceMap.put(2131558743, 2131558744);
        nightResourceMap.put(2131558584, 2131558585);
        nightResourceMap.put(2131558658, 2131558659);
        nightResourceMap.put(2131558749, 2131558750);
        nightResourceMap.put(2131558616, 2131558617);
        nightResourceMap.put(2131558618, 2131558619);
        nightResourceMap.put(2131558620, 2131558621);
        nightResourceMap.put(2131558622, 2131558623);
        nightResourceMap.put(2131558624, 2131558625);
        nightResourceMap.put(2131558627, 2131558628);
        nightResourceMap.put(2131558828, 2131558829);
        nightResourceMap.put(2131558830, 2131558831);
        nightResourceMap.put(2131558582, 2131558583);
        nightResourceMap.put(2131558425, 2131558426);
        nightResourceMap.put(2131558516, 2131558517);
        nightResourceMap.put(2131558690, 2131558691);
        nightResourceMap.put(2131558692, 2131558693);
        nightResourceMap.put(2131558550, 2131558551);
        nightResourceMap.put(2131558556, 2131558557);
        nightResourceMap.put(2131558609, 2131558610);
        nightResourceMap.put(2131558533, 2131558534);
        nightResourceMap.put(2131558535, 2131558536);
        nightResourceMap.put(2131558867, 2131558868);
        nightResourceMap.put(2131558863, 2131558864);
        nightResourceMap.put(2131558865, 2131558866);
        nightResourceMap.put(2131558861, 2131558862);
        nightResourceMap.put(2131558606, 2131558607);
        nightResourceMap.put(2131558604, 2131558605);
        nightResourceMap.put(2131558602, 2131558603);
        nightResourceMap.put(2131558972, 2131558973);
        nightResourceMap.put(2131558552, 2131558555);
        nightResourceMap.put(2131558553, 2131558554);
        nightResourceMap.put(2131558834, 2131558835);
        nightResourceMap.put(2131558832, 2131558833);
        nightResourceMap.put(2131558568, 2131558569);
        nightResourceMap.put(2131558570, 2131558571);
        nightResourceMap.put(2131558560, 2131558561);
        nightResourceMap.put(2131558558, 2131558559);
        nightResourceMap.put(2131558904, 2131558905);
        nightResourceMap.put(2131558470, 2131558471);
        nightResourceMap.put(2131558472, 2131558473);
        nightResourceMap.put(2131558476, 2131558477);
        nightResourceMap.put(2131558474, 2131558475);
        nightResourceMap.put(2131558966, 2131558967);
        nightResourceMap.put(2131558915, 2131558916);
        nightResourceMap.put(2131558802, 2131558803);
        nightResourceMap.put(2131558800, 2131558801);
        nightResourceMap.put(2131558761, 2131558762);
        nightResourceMap.put(2131558804, 2131558805);
        nightResourceMap.put(2131558759, 2131558760);
        nightResourceMap.put(2131558843, 2131558844);
        nightResourceMap.put(2131558841, 2131558842);
        nightResourceMap.put(2131558845, 2131558846);
        nightResourceMap.put(2131558837, 2131558838);
        nightResourceMap.put(2131558640, 2131558641);
        nightResourceMap.put(2131558449, 2131558450);
        nightResourceMap.put(2131558447, 2131558448);
        nightResourceMap.put(2131558962, 2131558963);
        nightResourceMap.put(2131558964, 2131558965);
        nightResourceMap.put(2131558451, 2131558452);
        nightResourceMap.put(2131558455, 2131558456);
        nightResourceMap.put(2131558453, 2131558454);
        nightResourceMap.put(2131558528, 2131558529);
        nightResourceMap.put(2131558982, 2131558983);
        nightResourceMap.put(2131558771, 2131558772);
        nightResourceMap.put(2131558767, 2131558768);
        nightResourceMap.put(2131558769, 2131558770);
        nightResourceMap.put(2131558978, 2131558979);
        nightResourceMap.put(2131558518, 2131558734);
        // 2131558687 is also the value paired with 2131558686 above, so both day ids resolve to
        // the same night id.
        nightResourceMap.put(2131558914, 2131558687);
        nightResourceMap.put(2131558572, 2131558573);
        nightResourceMap.put(2131558574, 2131558575);
        // Shares its night id 2131558689 with 2131558688 above. Several day ids can end up on one
        // night resource.
        nightResourceMap.put(2131558694, 2131558689);

        // The pairs from here to the end mix keys from both id series. Because lookups are by key
        // alone, putting them in one block changes nothing.
        nightResourceMap.put(2131165338, 2131165337);
        nightResourceMap.put(2130837914, 2130837915);
        nightResourceMap.put(2130838534, 2130838535);
        nightResourceMap.put(2131558849, 2131558850);
        nightResourceMap.put(2131558706, 2131558707);
        nightResourceMap.put(2130837938, 2130837939);
        nightResourceMap.put(2130837904, 2130837905);
        nightResourceMap.put(2130838595, 2130838596);
        nightResourceMap.put(2130838348, 2130838349);
        nightResourceMap.put(2130838479, 2130838480);
        // This key was already put earlier with the same value. A repeated put on SparseIntArray
        // replaces the stored value, so the table still holds one entry for it.
        nightResourceMap.put(2130837914, 2130837915);
        nightResourceMap.put(2130837841, 2130837842);
        nightResourceMap.put(2131558776, 2131558777);
        nightResourceMap.put(2131558792, 2131558793);
        nightResourceMap.put(2131558774, 2131558775);
        // Maps to 2130838045, the same night id as 2130837860. Which day key is used makes no
        // difference in night mode.
        nightResourceMap.put(2130838044, 2130838045);
        nightResourceMap.put(2130838607, 2130838608);
        nightResourceMap.put(2130838261, 2130838262);
        nightResourceMap.put(2130837627, 2130837628);
        nightResourceMap.put(2130837619, 2130837620);
        nightResourceMap.put(2130837629, 2130837630);
        nightResourceMap.put(2130837623, 2130837624);
        nightResourceMap.put(2130837952, 2130837953);
        nightResourceMap.put(2131558521, 2131558522);
        nightResourceMap.put(2131558526, 2131558527);
        nightResourceMap.put(2131558523, 2131558524);
        nightResourceMap.put(2131558519, 2131558520);
        nightResourceMap.put(2130837636, 2130837637);
        nightResourceMap.put(2130837950, 2130837951);
        nightResourceMap.put(2130837954, 2130837955);
        nightResourceMap.put(2130837948, 2130837949);
        nightResourceMap.put(2131558650, 2131558651);
        nightResourceMap.put(2131558644, 2131558645);
        nightResourceMap.put(2131558646, 2131558647);
        nightResourceMap.put(2131558648, 2131558649);
        nightResourceMap.put(2130838036, 2130838037);
        nightResourceMap.put(2130837902, 2130837903);
        nightResourceMap.put(2130837940, 2130837941);
        nightResourceMap.put(2130837956, 2130837957);
        nightResourceMap.put(2130838796, 2130838797);
        nightResourceMap.put(2130838798, 2130838799);
        nightResourceMap.put(2131558937, 2131558938);
        nightResourceMap.put(2131558433, 2131558434);
        nightResourceMap.put(2131558435, 2131558436);
        nightResourceMap.put(2130837851, 2130837852);
        nightResourceMap.put(2130837890, 2130837891);
        nightResourceMap.put(2130837892, 2130837893);
        nightResourceMap.put(2130838031, 2130838032);
        nightResourceMap.put(2130838794, 2130838795);
        nightResourceMap.put(2131558925, 2131558934);
        nightResourceMap.put(2130838029, 2130838030);
        nightResourceMap.put(2130837958, 2130837959);
        nightResourceMap.put(2130837963, 2130837964);
        nightResourceMap.put(2130838034, 2130838035);
        nightResourceMap.put(2130838179, 2130838180);
        nightResourceMap.put(2130838432, 2130838433);
        nightResourceMap.put(2130838555, 2130838558);
        nightResourceMap.put(2131558406, 2131558407);
        nightResourceMap.put(2130837580, 2130837581);
        nightResourceMap.put(2130837584, 2130837585);
        nightResourceMap.put(2130837602, 2130837603);
        nightResourceMap.put(2130837596, 2130837597);
        nightResourceMap.put(2130837590, 2130837591);
        nightResourceMap.put(2130838556, 2130838557);
        nightResourceMap.put(2130837578, 2130837579);
        nightResourceMap.put(2130838374, 2130838375);
        nightResourceMap.put(2130838376, 2130838377);
    }

    /**
     * 夜间模式下降低Drawable的透明度，日间模式恢复不透明。
     */
    public static final Drawable applyNightAlpha(Drawable drawable){
        // A null drawable is returned as null with nothing done.
        if (drawable != null) {
            if (NightModeUtils.isNightMode()) {
                // In night mode the alpha is set to 0x8A, which is 138 out of 255, so the drawable
                // is drawn at roughly 54% opacity. The drawable passed in is changed in place, and
                // that same object is returned so the call can be chained.
                drawable.setAlpha(0x8A);
            } else {
                // In day mode the alpha is set back to fully opaque, so a drawable dimmed by an
                // earlier night-mode call is restored after the theme switches back.
                drawable.setAlpha(0xff);
            }
        }
        return drawable;
    }

    /**
     * 在网页中启用夜间模式样式。
     */
    public static void enableWebNightMode(WebView webView) {
        // Does nothing for a null view or in day mode. Call it after setThemeMode has switched to
        // night.
        if (webView != null && NightModeUtils.isNightMode()) {
            // If the page defines its own night-mode hook, the script calls it with true and stops
            // there. Otherwise it returns early when the style element is already present, so
            // repeated calls add only one stylesheet. Failing both, it sets the html mode
            // attribute to nightmode and inserts a link to the bundled asset CSS ahead of the
            // first title element in head.
            webView.loadUrl("javascript:(function ()"
                    + "{"
                    + "if(window.dolphin_enable_night_mode) {"
                    + "window.dolphin_enable_night_mode(true); return;};"
                    + "if(document.getElementById('dolphin_night_mode_style'))return;"
                    + "document.getElementsByTagName('html')[0].setAttribute('mode','nightmode');"
                    + "css=document.createElement('link');"
                    + "css.id='dolphin_night_mode_style';"
                    + "css.rel='stylesheet';"
                    + "css.href='file:///android_asset/template/css/common.css';"
                    + "document.getElementsByTagName('head')[0].insertBefore("
                    + "css, document.getElementsByTagName('head')[0].getElementsByTagName('title')[0]);"
                    + "})();");
        }
    }

    /**
     * Counterpart of enableWebNightMode. It acts only when the theme is not night, so it must be
     * called after setThemeMode has switched away from night. If the page defines its own hook,
     * the script calls it with false and returns without removing any stylesheet or changing the
     * mode attribute.
     */
    public static void disableWebNightMode(WebView webView) {
        if (webView != null && !NightModeUtils.isNightMode()) {
            // The element id removed here must match the one enableWebNightMode inserts, or the
            // stylesheet stays in the page. The html mode attribute is set to defaultmode only
            // after any link present has been removed.
            webView.loadUrl(
                    "javascript:(function ()"
                            + "{"
                            + "if(window.dolphin_enable_night_mode) {"
                            + "window.dolphin_enable_night_mode(false); return;};"
                            + "css = document.getElementById('dolphin_night_mode_style');"
                            + "if(css)css.parentNode.removeChild(css);"
                            + "document.getElementsByTagName('html')[0].setAttribute('mode','defaultmode');"
                            + "})();");
        }
    }

    /**
     * Walks the whole view tree depth-first so every ThemeListener in it is told about the theme.
     * Views that do not implement ThemeListener are only traversed.
     */
    public static void applyNightModeToView(View view) {
        if (view != null) {
            // Children are visited before the view itself is checked. As a result, a parent's
            // onThemeChanged runs only after all its descendants have already updated.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    // Recursion goes as deep as the view hierarchy. The child count is read once
                    // before the loop starts.
                    applyNightModeToView(viewGroup.getChildAt(i));
                }
            }
            // The view is notified only if it implements ThemeListener. Any theme reading it does
            // inside onThemeChanged sees the current AppSettings theme.
            if (view instanceof ThemeListener) {
                ((ThemeListener) view).onThemeChanged();
            }
        }
    }

}
