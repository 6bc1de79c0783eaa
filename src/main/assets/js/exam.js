/*
 * Passage page of a question group (ExamAdapter). The app calls:
 *   refreshAllSection({"section_1":"A", ...})  the picked option of each answered question
 *   goSpecialSection('section_N')              question N became current: mark and show its blank
 *   adjustToCenter(pos)                        the question list settled on position pos (0-based)
 * A tap on a blank asks the app to show that question:
 *   android.nativeGoSpecialSection(groupPos, N)
 * where groupPos is the data-pos of the nearest element that carries one (0 when none does).
 */
(function () {
    var blanks = function () {
        return $('.exam [id^="section_"]');
    };

    var blankLabel = function (el) {
        if (!el.data('label')) {
            el.data('label', $.trim(el.text()));
        }
        return el.data('label');
    };

    window.refreshAllSection = function (result) {
        if (typeof result === 'string') {
            try {
                result = JSON.parse(result);
            } catch (e) {
                result = {};
            }
        }
        result = result || {};
        blanks().each(function () {
            var el = $(this);
            var label = blankLabel(el);
            var answer = result[this.id];
            if (answer !== undefined && answer !== null && answer !== '') {
                el.text(answer).addClass('answered');
            } else {
                el.text(label).removeClass('answered');
            }
        });
    };

    var scrollToCenter = function (el) {
        if (!el || !el.length) return;
        var top = el.offset().top - ($(window).height() - el.outerHeight()) / 2;
        $('html, body').stop().animate({scrollTop: Math.max(0, top)}, 200);
    };

    window.goSpecialSection = function (id) {
        blanks().removeClass('current');
        var el = $('#' + id);
        el.addClass('current');
        scrollToCenter(el);
    };

    window.adjustToCenter = function (pos) {
        window.goSpecialSection('section_' + (parseInt(pos, 10) + 1));
    };

    $(document).on('click', '.exam [id^="section_"]', function () {
        var n = parseInt(this.id.substring('section_'.length), 10);
        if (isNaN(n)) return;
        var holder = $(this).closest('[data-pos]');
        var groupPos = holder.length ? parseInt(holder.attr('data-pos'), 10) || 0 : 0;
        window.goSpecialSection(this.id);
        if (window.android && window.android.nativeGoSpecialSection) {
            window.android.nativeGoSpecialSection(groupPos, n);
        }
    });

    $(function () {
        blanks().each(function () {
            blankLabel($(this));
        });
    });
})();
